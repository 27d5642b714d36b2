package vue.exam.driver.ui.components;

import javax.swing.SwingUtilities;

import org.galteza.pdf2.PDF;
import org.galteza.pdf2.PageExtractor;

/**
 * Searches all pages of a PDF document for a text off the event dispatch
 * thread, and hands each hit and the final count to the list of results on
 * the event dispatch thread.
 */
public class SearchWorker extends Thread {

	/** The results the hits go to. */
	final PDFSearchPanel.Results results;
	private final PDF pdf;
	private final String pattern;

	SearchWorker(PDFSearchPanel.Results results, PDF pdf, String pattern) {
		this.results = results;
		this.pdf = pdf;
		this.pattern = pattern;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(new ResultClearer(results));
		if (pattern.trim().length() == 0) {
			return;
		}
		for (int i = 0; i < pdf.getNumberOfPages() && !isInterrupted(); i++) {
			PageExtractor extractor = new PageExtractor(pdf.getPage(i));
			for (Object text : extractor.getMatchingText(pattern, true)) {
				if (isInterrupted()) {
					return;
				}
				SwingUtilities.invokeLater(new ResultAppender(results, (PageExtractor.Text) text));
			}
		}
		if (!isInterrupted()) {
			SwingUtilities.invokeLater(new ResultCountUpdater(this));
		}
	}
}
