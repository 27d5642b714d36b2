/*
 * Builds a default Swing combo box model from the items that ItemListParser extracts from the
 * attribute's raw value; the requested type and the localizer are ignored.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.frame.component.ItemListParser;

public class ComboBoxModelConverter implements Converter {

	@Override
	public Object convert(final Class type, final Attribute a, final Localizer l) throws Exception {
		return new DefaultComboBoxModel(ItemListParser.parseItems(a.getValue()));
	}

	public Class convertsTo() {
		return ComboBoxModel.class;
	}
}
