/*
 * Maps an attribute value to a GradientPanel orientation constant by trimming and upper-casing it;
 * the enum's valueOf rejects any unknown name with IllegalArgumentException.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.swing.component.GradientPanel;

public class OrientationConverter implements Converter {

	@Override
	public Object convert(final Class type, final Attribute a, final Localizer l) throws Exception {
		return GradientPanel.Orientation.valueOf(a.getValue().trim().toUpperCase());
	}

	public Class convertsTo() {
		return GradientPanel.Orientation.class;
	}
}
