package vue.exam.driver.ui.components;

class ResultCountUpdater implements Runnable {
	final SearchWorker owner;

	ResultCountUpdater(SearchWorker owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.this$0.resultlist.size()==0) {
			// add initial count
			owner.this$0.resultlist.addElement(owner.this$0.getResultsString(0));
			if (!BaseInputComponent.checked) {
				return;
			}
		}
		
		owner.this$0.resultlist.set(0, owner.this$0.getResultsString(owner.this$0.resultlist.size()-1));
	}
}
