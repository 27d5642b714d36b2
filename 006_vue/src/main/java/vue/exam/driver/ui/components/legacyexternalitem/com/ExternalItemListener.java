package vue.exam.driver.ui.components.legacyexternalitem.com;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Told by an {@link ExternalItemStore} of the response its external item now holds.
 */
public interface ExternalItemListener {

	void setInputDescriptor(InputDescriptor descriptor);
}
