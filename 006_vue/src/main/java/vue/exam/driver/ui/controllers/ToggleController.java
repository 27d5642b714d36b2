/*
 * Binds a boolean flag item to a toggle button and saves each toggle change as a response.
 * setupComponents must run before clicks arrive: it takes the toggle at the node's input index,
 * seeds it from the model and, when the node lists page component indexes, listens for mouse
 * clicks on those components. A left click on one of them while ready inverts the toggle and
 * passes the new value to handleEvent. restoreInput writes a saved boolean back to the model.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FlagItem;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ToggleButtonComponent;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class ToggleController
		extends ResponseController<FlagItem>
		implements MouseListener {


	private final int componentIndex;
	private final Integer [] pageIndexes; // May be null
	private final ErrorHandler errorHandler;
	private ToggleButtonComponent toggle;
	/**
	 * Stays null when the node lists no page indexes, in which case no mouse listeners are added
	 * and mouseClicked is never reached through them.
	 */
	private ContentComponent[] pageComponents;
	
	/**
	 * Filled by the static block with the same five-key XOR scheme as in EssayController, using
	 * different keys.
	 */
	private static final String strings[] = new String[8];

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		for (int n = 0; n < encoded.length; n++) {
			char[] buf = encoded[n].toCharArray();
			for (int i = 0; i < buf.length; i++) {
				char c = buf[i];
				switch (i % 5) {
					case 0:
						c ^= 0x1d;
						break;
					case 1:
						c ^= 0x55;
						break;
					case 2:
						c ^= 0x17;
						break;
					case 3:
						c ^= 0x3b;
						break;
					default:
						c ^= 0x4a;
				}
				buf[i] = c;
			}
			strings[n] = new String(buf).intern();
		}
	}
	
	/**
	 * Nodes whose type is not FLAG_ITEM fail with IllegalArgumentException and nodes without an
	 * input index with IllegalStateException; the page indexes attribute is optional.
	 */
	public ToggleController (
			int viewPos,
			ContentNode node,
			FlagItem model,
			ResponsePersistence persistence,
			ErrorHandler errorHandler) {
		
		super(viewPos, model, persistence);
		Validator.notNull(strings[0], errorHandler);
		Validator.notNull(strings[3], node);
		if (!node.getType().equals(NodeType.FLAG_ITEM))
			throw new IllegalArgumentException(
		    strings[1] + node.getType() + "");
		this.errorHandler = errorHandler;
		
		Integer computed = (Integer) 
			node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		if (computed == null)
			throw new IllegalStateException(strings[2] +
		      AttributeKey.INPUT_COMPONENT_INDEX + ')');
		this.componentIndex = computed;
		this.pageIndexes = (Integer[])
				node.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
	}
	
	
	@Override
	protected boolean onInput(InputEvent event) {
		// Each toggle event is saved at once under the toggle's index and always accepted.
		saveResponse(componentIndex, event.getInput());
		return true;
	}

	@Override
	protected void onReadyChanged (boolean isReady) {
		this.toggle.setCompleted(isReady);
	}


	
	// Handle mouse clicks on page components
	@Override
	public void mouseClicked(MouseEvent e) {
		// A left click on a page component flips the toggle
		if (e.getButton() != MouseEvent.BUTTON1 || !isReady())
			return;
		try {
			Object source = e.getSource();
			for (ContentComponent component : this.pageComponents) {
				// Equality with the event source identifies the clicked page component; the loop
				// stops at the first match, so one click flips the toggle once.
				if (component.equals(source)) {
					toggle.getComponent().requestFocus();
					// The new value inverts the toggle's current descriptor, so false becomes
					// true, and that descriptor is then handled as input from the toggle.
					toggle.setDescriptor (
						new BooleanInput(!((BooleanInput)
							toggle.getDescriptor()).getValue()));
					handleEvent(new InputEvent(toggle, toggle.getDescriptor()));
					
					
					
					break;
				}
			}
		} catch (Throwable exc) {
			errorHandler.handle(exc);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}

	// -----------------------------------------


	
	@Override
	protected void setupComponents(ContentComponent[] components) {
		
		// componentIndex must be a valid index into components and point at a
		// ToggleButtonComponent, or the cast fails.
		toggle = (ToggleButtonComponent)
			components[componentIndex];
		
		toggle.addListener(this);
		toggle.setDescriptor (
            new BooleanInput(getModel().getValue()));
		toggle.setCompleted(isReady());
		
		// Register mouse listeners on the page components
		
		if ( ! (this.pageIndexes == null)) {
			// Fetch references on the page components
			this.pageComponents = new ContentComponent[pageIndexes.length];
			// Each listed index is looked up in the same components array and must be in range.
			for (int i = 0; i < pageIndexes.length; i++) {
				pageComponents[i] = components[pageIndexes[i]];
				this.pageComponents[i].getComponent().addMouseListener(this);
			}
		}
	}

	
	@Override
	public void release() {
		// The null check lets release run when setupComponents never did, or a second time.
		if (toggle != null) {
			toggle.removeListener(this);
			toggle = null;
		}
	}

	
	@Override
	public void applyCorrect (
			ResponseRuleSet rules) {
		return;
	}

	
	@Override
	public void applyIncorrect (
			ResponseRuleSet rules) {
		// nop
	}

	
	@Override
	public void setViewMode (
			ViewMode viewMode, 
			ResponseRuleSet rules) {}

	
	@Override
	public void resetComponent(
			ResponseRuleSet rules) {}
	
	
	@Override
	public void restoreInput (int viewPos, InputDescriptor data) {
		if (viewPos != componentIndex)
			throw new IllegalArgumentException(
				strings[7]);
		Validator.notNull(strings[6], data);
		// Subclasses of BooleanInput pass this check; any other descriptor type is rejected with
		// both class names in the message.
		if (!BooleanInput.class.isAssignableFrom(data.getClass()))
			throw new IllegalArgumentException(
				strings[5]
                + BooleanInput.class + strings[4] + data.getClass());
		getModel().setValue(((BooleanInput)data).getValue());
	}


	@Override
	public String getDescription() {
		return null;
		
	}

}
