package vue.exam.driver.ui.components.legacyexternalitem.com;

import javax.swing.JComponent;

import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * An external (COM) item shown in an item page: the component it draws in, the response it
 * holds, and its scoring rules.
 */
public interface ExternalItemStore {

	void setComponent(JComponent component);

	void setListener(ExternalItemListener listener);

	InputDescriptor getDescriptor();

	void setDescriptor(InputDescriptor descriptor);

	InputDescriptor getInput();

	void setInput(InputDescriptor input);

	boolean isCompletelyViewed();

	void applyRuleSet();

	void resetRuleSet();

	void release();

	/** Takes the item node the store serves. */
	void register(vue.exam.core.content.ContentNode node);
}
