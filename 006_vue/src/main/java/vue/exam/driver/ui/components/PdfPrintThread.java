/*
 * Runs on its own thread to fetch a PDF as an InputStream through the loader's listener and
 * resources, then prints it to the default printer.
 */
package vue.exam.driver.ui.components;

import com.qoppa.pdfPrint.PDFPrint;

import java.io.InputStream;

import vue.exam.driver.ui.components.webresponse.WebResponseFetch;

class PdfPrintThread extends Thread {
	final BackgroundLoader loader;

	PdfPrintThread(BackgroundLoader loader, String name) {
		super(name);
		this.loader = loader;
	}

	public void run() {
		try {
			InputStream pdf = (InputStream) new WebResponseFetch(loader.listener, loader.resources, strings[0], InputStream.class).fetch();
			// A null fetch result is logged as a warning, and nothing is printed.
			if (pdf == null) {
				BackgroundLoader.log.warn(strings[3]);
			} else {
				PDFPrint.setKey(strings[2]);
				new PDFPrint(pdf, null).printToDefaultPrinter(null);
			}
		} catch (Throwable e) {
			BackgroundLoader.log.error(strings[1], e);
		}
	}

	private static final String[] strings;
	static {
		// decodes the obfuscated string constants
		String[] ss = { "", "", "", "" };
		for (int x = 0; x < ss.length; x++) {
			char[] cs = ss[x].toCharArray();
			for (int i = 0; i < cs.length; i++) {
				cs[i] ^= "\u0019j7!F".charAt(i % 5);
			}
			ss[x] = new String(cs).intern();
		}
		strings = ss;
	}
}
