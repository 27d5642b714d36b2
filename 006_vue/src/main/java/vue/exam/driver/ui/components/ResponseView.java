package vue.exam.driver.ui.components;

import javax.swing.JComponent;

import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * A view that shows video responses to the user.
 */
public interface ResponseView {
	/**
	 * Shows the responses of the given input to the user.
	 */
	void showResponses(VideoResponseInput responder);

	JComponent getComponent();
}
