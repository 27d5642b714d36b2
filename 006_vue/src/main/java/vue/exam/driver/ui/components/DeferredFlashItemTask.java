package vue.exam.driver.ui.components;

import javax.swing.JComponent;

/**
 * Lays a Flash item's component out again once its movie has started, for the size of the
 * movie's display; run on the event dispatch thread.
 */
final class DeferredFlashItemTask implements Runnable {

	private final FlashItemInputComponent component;

	DeferredFlashItemTask(FlashItemInputComponent component) {
		this.component = component;
	}

	public void run() {
		JComponent view = component.getComponent();
		view.revalidate();
		view.repaint();
	}
}
