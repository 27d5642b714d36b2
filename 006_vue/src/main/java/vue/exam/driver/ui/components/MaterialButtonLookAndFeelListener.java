package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;

/**
 * Redraws a material button when the look and feel changes.
 */
final class MaterialButtonLookAndFeelListener implements LookAndFeelListener {

	private final MaterialButtonComponent owner;

	MaterialButtonLookAndFeelListener(MaterialButtonComponent owner) {
		this.owner = owner;
	}

	public void lookAndFeelChanged(LookAndFeelController controller) {
		owner.refreshAppearance();
	}
}
