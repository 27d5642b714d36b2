package vue.exam.driver.ui.components;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Abstract base class for interactive page components offering shared functionality such as managing component state and
 * notifying input listeners.
 */
public abstract class BaseInputComponent extends BasePageComponent implements InputComponent {

	private final InputEventDispatcher listeners = new InputEventDispatcher();
	private boolean active;
	public static boolean checked;
	static boolean IS_CHECKED_MOD, alternateFlow, flowControl;
	private static final String[] MESSAGES;

	// Decodes the message table (XOR with a repeating five-value key).
	static {
		String[] table = new String[2];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while(true) {
			int state = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if(length <= 1) {
				done = 0;
			} else {
				done = 1;
			}
			while(true) {
				if(done == 0) {
					char[] work = buffer;
					int slot = pos;
					while(true) {
						char ch = work[slot];
						int key;
						switch(pos % 5) {
							case 0:
								key = 65;
								break;
							case 1:
								key = 42;
								break;
							case 2:
								key = 110;
								break;
							case 3:
								key = 38;
								break;
							default:
								key = 1;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if((limit = limit) != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					done = 1;
					continue;
				}
				if((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int slot = limit;
					switch(state) {
						case 0:
							target[index] = value;
							MESSAGES = table;
							break decode;
						default:
							target[index] = value;
							target = table;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				done = 0;
			}
		}
	}

	protected BaseInputComponent(boolean reconfigurable) {
		super(reconfigurable);
	}

	@Override
	public final void addListener(InputBase listener) {
		listeners.addListener(listener);
	}

	@Override
	public final InputDescriptor getDescriptor() {
		checkState(Boolean.TRUE);
		return createDescriptor();
	}

	/**
	 * Returns whether the component is currently active (i.e. presentable to the user).
	 *
	 * @return {@code true} when the component is active
	 */
	protected final boolean isActive() {
		return active;
	}

	protected final void fireEvent(InputEvent event) {
		listeners.fireEvent(event);
	}

	/**
	 * Creates the descriptor that represents the current component value without performing any additional guards.
	 *
	 * @return descriptor reflecting the component's current value
	 */
	protected abstract InputDescriptor createDescriptor();

	/**
	 * Hook invoked whenever interactive visibility changes.
	 *
	 * @param active {@code true} when the component became active, {@code false} when it became inactive
	 */
	protected void onVisibilityChanged(boolean active) {
		// no-op
	}

	/**
	 * Applies the provided descriptor to the component implementation.
	 *
	 * @param descriptor descriptor to apply
	 * @param force flag passed on from {@link #setDescriptorWithFlag(InputDescriptor, boolean)}
	 */
	protected abstract void applyDescriptor(InputDescriptor descriptor, boolean force);

	/**
	 * Applies the (dis)completed state to the component.
	 *
	 * @param complete whether the component should be treated as completed
	 */
	protected abstract void applyState(boolean complete);

	/**
	 * Handles the value passed to {@link #onEvent(ComponentMarker3)}.
	 *
	 * @param value value to handle
	 */
	protected abstract void applyValue(ComponentMarker3 value);

	/**
	 * Updates the component for the supplied view mode.
	 *
	 * @param viewMode new view mode
	 */
	protected abstract void applyViewMode(ViewMode viewMode);

	@Override
	public final void removeListener(InputBase listener) {
		listeners.removeListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		getComponent().setFocusable(enabled);
	}

	@Override
	public final void setInteractive(boolean interactive) {
		checkState(Boolean.TRUE);
		if(isReleased()) {
			return;
		}
		active = interactive;
		onVisibilityChanged(interactive);
	}

	@Override
	public final void setDescriptor(InputDescriptor descriptor) {
		setDescriptorWithFlag(descriptor, false);
	}

	@Override
	public final void setDescriptorWithFlag(InputDescriptor descriptor, boolean force) {
		checkState(Boolean.TRUE);
		if(isReleased()) {
			throw new IllegalStateException(MESSAGES[0]);
		}
		applyDescriptor(descriptor, force);
	}

	@Override
	public final void setCompleted(boolean completed) {
		checkState(Boolean.TRUE);
		if(isReleased()) {
			return;
		}
		applyState(completed);
	}

	@Override
	public void onEvent(ComponentMarker3 value) {
		applyValue(value);
	}

	@Override
	public void onViewModeChanged(ViewMode viewMode) {
		applyViewMode(viewMode);
	}

	@Override
	public void clear2() {
		throw new IllegalStateException(MESSAGES[1]);
	}
}
