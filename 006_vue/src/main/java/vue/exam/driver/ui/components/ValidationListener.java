package vue.exam.driver.ui.components;

import java.util.EventListener;

/**
 * Listener told when an edit of a validated input is refused by its
 * validator.
 */
public interface ValidationListener extends EventListener {

	/**
	 * Shows the user why the last edit was refused.
	 */
	void showValidationMessage();
}
