package vue.exam.driver.ui.components;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Shows the response of an external item in its component, on the event dispatch thread.
 */
final class SetDescriptorTask implements Runnable {

	private final LegacyCOMItemComponent component;
	private final InputDescriptor descriptor;

	SetDescriptorTask(LegacyCOMItemComponent component, InputDescriptor descriptor) {
		this.component = component;
		this.descriptor = descriptor;
	}

	public void run() {
		component.setDescriptor(descriptor);
	}
}
