/*
 * Interface pairing a name accessor with rendering from a ResponseDescriptor.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.module.ui.ResponseDescriptor;

public interface ResponseRenderer {

	String getName();

	void render(ResponseDescriptor descriptor);
}
