// Stand-in for the commercial PDF printing library, which can't be had: it hands the document
// to Apache PDFBox and prints it on the default printer through java.awt.print.
package com.qoppa.pdfPrint;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

public class PDFPrint {

	private final byte[] document;

	public PDFPrint(InputStream pdf, Object passwordHandler) throws IOException {
		document = pdf.readAllBytes();
	}

	/** Takes the library's own key; PDFBox needs none. */
	public static void setKey(String libraryKey) {
	}

	public void printToDefaultPrinter(Object printSettings) throws IOException, PrinterException {
		try (PDDocument pdf = Loader.loadPDF(document)) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPageable(new PDFPageable(pdf));
			job.print();
		}
	}
}
