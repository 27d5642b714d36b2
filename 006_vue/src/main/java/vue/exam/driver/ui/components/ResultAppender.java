/*
 * Runs a step that appends one search hit to the results list model and keeps element 0 as a
 * header string built from the list size.
 */
package vue.exam.driver.ui.components;

import org.galteza.pdf2.PageExtractor;

class ResultAppender implements Runnable {
	final PDFSearchPanel.Results results;
	final PageExtractor.Text text;
	
	ResultAppender(PDFSearchPanel.Results results, PageExtractor.Text text) {
		this.results = results;
		this.text = text;
	}
	
	public void run() {
		// On an empty list a header built from 1 is added first; when BaseInputComponent.checked
		// is set it is rebuilt at once from the new size, which is also 1.
		if (results.resultlist.size()==0) {
			// add initial count
			results.resultlist.addElement(results.getResultsString(1));
			if (BaseInputComponent.checked) {
				results.resultlist.set(0, results.getResultsString(results.resultlist.size()));
			}
		} else {
			// Otherwise the header is rebuilt before the append: with a header and two hits, 3 is
			// passed, which matches the hit count once this hit is added.
			results.resultlist.set(0, results.getResultsString(results.resultlist.size()));
		}
		
		// Each hit is wrapped in a Result with the panel font and a property looked up from the
		// resource container.
		results.resultlist.addElement(new PDFSearchPanel.Results.Result(text, results.font, results.resourceContainer.getPropertyResource(strings[1], strings[0])));
	}

	private static final String[] strings;
	static {
		// decodes the obfuscated string constants
		String[] ss = { "", "" };
		for (int x = 0; x < ss.length; x++) {
			char[] cs = ss[x].toCharArray();
			for (int i = 0; i < cs.length; i++) {
				cs[i] ^= "t\u001B\u001Fa&".charAt(i % 5);
			}
			ss[x] = new String(cs).intern();
		}
		strings = ss;
	}
}
