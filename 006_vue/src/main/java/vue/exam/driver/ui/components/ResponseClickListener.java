/*
 * Records a response on a video response component for each left or right mouse press, whether the
 * press comes through a registered mouse listener or a global AWT event listener. Each response
 * stores the player's current frame and the wall-clock time, is announced as an input event, and
 * is shown in the response panel if there is one.
 */
package vue.exam.driver.ui.components;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.VideoResponseInput;

final class ResponseClickListener extends MouseAdapter implements AWTEventListener {
	final VideoResponseComponent component;
	
	ResponseClickListener(VideoResponseComponent component) {
		super();
		this.component = component;
	}
	
	/**
	 * Only MOUSE_PRESSED events are forwarded, and only from components outside a dialog, so
	 * presses in dialog windows add no responses.
	 */
	public void eventDispatched(AWTEvent evt) {
		if ((evt instanceof MouseEvent) && MouseEvent.MOUSE_PRESSED == evt.getID()) {
			//trigger a mouse click event only if the originating source wasn't a dialog
			if (hasDialogAncestor(( Component )evt.getSource()) == false)
				this.mousePressed(( MouseEvent )evt);
		}
	}
	
	/**
	 * Walks up the parent chain: reaching a JFrame first means no dialog, and reaching a Dialog
	 * first means there is one.
	 */
	private boolean hasDialogAncestor(Component w) {
		if (w instanceof JFrame)
			return false;
		if (w instanceof Dialog)
			return true;
		return hasDialogAncestor( w.getParent() );
	}

	public void mousePressed(MouseEvent e) {
		try {
			final boolean leftClick = (e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK;
			final boolean rightClick = (e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK;
			
			//only add if one of the right buttons was clicked
			final boolean addResponse = leftClick || rightClick;
			
			// Both the enabled and active2 flags must be set, and presses with only the middle
			// button are ignored.
			if (component.enabled && component.active2 && addResponse) {
				component.response.addResponse(component.player.getCurrentFrame(), System.currentTimeMillis());
				component.fireEvent(new InputEvent(this, new VideoResponseInput(component.response)));
				if (component.responsePanel != null) {
					component.responsePanel.showResponses(component.response);
				}
			}
		} catch (Throwable uncaught) {
			// Any failure goes to the driver's handler instead of propagating into event dispatch.
			component.driver.handle(uncaught);
		}
	}
}
