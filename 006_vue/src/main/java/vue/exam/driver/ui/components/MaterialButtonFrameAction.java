package vue.exam.driver.ui.components;

/**
 * Fires the events of a clicked material button (its exhibits, its response locks), run by the
 * frame.
 */
final class MaterialButtonFrameAction implements Runnable {

	private final MaterialButtonComponent owner;

	MaterialButtonFrameAction(MaterialButtonComponent owner) {
		this.owner = owner;
	}

	public void run() {
		owner.fireEvents(owner.events);
	}
}
