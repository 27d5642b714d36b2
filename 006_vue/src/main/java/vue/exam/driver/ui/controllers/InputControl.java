/*
 * Package-private contract for one input choice: the label, value and text it shows, a replaceable
 * InputDescriptor, a required flag, reset and enable hooks, and a test for accepting a value.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.InputDescriptor;

interface InputControl {

	public boolean accepts(Object valueObj);

	public String getLabel();
	
	public String getValue();
	
	public InputDescriptor getInput();

	
	public String getText();
	
	
	public boolean isRequired();
	
	
	public void reset();
	
	public void setInput(InputDescriptor messageInput);


	public void setInputWithFlag(InputDescriptor input, boolean flag);


	public void setEnabled(boolean b);

}
