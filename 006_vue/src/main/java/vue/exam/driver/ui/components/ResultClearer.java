/*
 * Empties the search results list model when run, removing the header line together with all hits.
 */
package vue.exam.driver.ui.components;

class ResultClearer implements Runnable {
	final PDFSearchPanel.Results results;
	
	ResultClearer(PDFSearchPanel.Results results) {
		this.results = results;
	}
	
	public void run() {
		results.resultlist.clear();
	}
}
