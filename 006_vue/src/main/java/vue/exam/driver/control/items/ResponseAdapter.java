package vue.exam.driver.control.items;

import com.dorlera.exam.module.ui.ResponseDescriptor;

import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * Turns the input a plug-in component reported, of the type it handles, into the description of the
 * response.
 */
public interface ResponseAdapter {

    /** Returns the reported type of the inputs the adapter takes. */
    String getReportedType();

    ResponseDescriptor adapt(PluginResponseInput input);
}
