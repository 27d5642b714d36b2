/*
 * Rebuilds the header at element 0 of the search results from the hit count, taken as the list
 * size minus one.
 */
package vue.exam.driver.ui.components;

class ResultCountUpdater implements Runnable {
	final SearchWorker owner;

	ResultCountUpdater(SearchWorker owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.results.resultlist.size()==0) {
			// add initial count
			owner.results.resultlist.addElement(owner.results.getResultsString(0));
			// When the flag is unset, the freshly added header built from 0 is kept as is.
			if (!BaseInputComponent.checked) {
				return;
			}
		}
		
		owner.results.resultlist.set(0, owner.results.getResultsString(owner.results.resultlist.size()-1));
	}
}
