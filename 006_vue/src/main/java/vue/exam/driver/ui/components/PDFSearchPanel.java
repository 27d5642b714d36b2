package vue.exam.driver.ui.components;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.galteza.pdf2.PageExtractor;
import org.galteza.pdf2.viewer2.DocumentPanel;

import vue.exam.core.resource.ResourceContainer;

/**
 * Panel beside a PDF document panel that finds a text in all pages of its document and lists the
 * hits under a line that counts them; picking a hit shows its page.
 */
public class PDFSearchPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final JTextField searchField = new JTextField(12);
	final JList<Object> resultList;
	final Results results;
	private final DocumentPanel documentPanel;
	private SearchWorker worker;

	/**
	 * @param documentPanel the panel showing the document searched
	 * @param resourceContainer resources for the texts of the hits
	 * @param font font of the list of hits
	 * @param resultsFormat format of the line that counts the hits
	 */
	public PDFSearchPanel(DocumentPanel documentPanel, ResourceContainer resourceContainer, Font font,
			String resultsFormat) {
		super(new BorderLayout());
		this.documentPanel = documentPanel;
		this.results = new Results(resourceContainer, font, resultsFormat);
		resultList = new JList<Object>(results.resultlist);
		resultList.setFont(font);
		resultList.addListSelectionListener(e -> {
			Object value = resultList.getSelectedValue();
			if (!e.getValueIsAdjusting() && value instanceof Results.Result) {
				documentPanel.setPage(((Results.Result) value).text.getPage());
			}
		});
		searchField.addActionListener(e -> search(searchField.getText()));
		add(searchField, BorderLayout.NORTH);
		add(new JScrollPane(resultList), BorderLayout.CENTER);
	}

	/**
	 * Starts a new search for the given text in the document shown, stopping the one running.
	 *
	 * @return the worker that searches
	 */
	public synchronized SearchWorker search(String pattern) {
		if (worker != null) {
			worker.interrupt();
		}
		worker = new SearchWorker(results, documentPanel.getPDF(), pattern);
		worker.start();
		return worker;
	}

	/**
	 * The list of hits; its first element is the line that counts them.
	 */
	static class Results {
		final DefaultListModel<Object> resultlist = new DefaultListModel<Object>();
		final ResourceContainer resourceContainer;
		final Font font;
		private final String resultsFormat;

		Results(ResourceContainer resourceContainer, Font font, String resultsFormat) {
			this.resourceContainer = resourceContainer;
			this.font = font;
			this.resultsFormat = resultsFormat;
		}

		String getResultsString(int count) {
			return String.format(resultsFormat, count);
		}

		/**
		 * One hit: the text found, shown with its page number and its line.
		 */
		static class Result {
			final PageExtractor.Text text;
			private final String format;

			Result(PageExtractor.Text text, Font font, String format) {
				this.text = text;
				this.format = format;
			}

			@Override
			public String toString() {
				return String.format(format, text.getPageNumber(), text.getContext());
			}
		}
	}
}
