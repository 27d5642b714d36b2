/*
 * Implements a template directive that writes one attribute of one button, chosen by id, to the
 * template output. It first looks the attribute up in the button model given at construction. When
 * that gives no value, it falls back to the dialog entry of the environment's data model. Loop
 * variables and body are ignored, and the directive is registered under the button macro
 * namespace.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import vue.exam.core.templating.model.ModelNameSpace;
import vue.exam.core.templating.model.NameSpacedModel;

public final class FromButtonIdMacro implements NameSpacedModel, TemplateDirectiveModel {
	public FromButtonIdMacro(final ButtonModel model) {
		Validator.notNull(messages[0], model);
		
		buttonModel = model;
	}

	/* (non-Javadoc)
	 * @see freemarker.template.TemplateDirectiveModel#execute(freemarker.core.Environment, java.util.Map, freemarker.template.TemplateModel[], freemarker.template.TemplateDirectiveBody)
	 */
	public void execute(final Environment env, @SuppressWarnings("hiding") final Map params, @SuppressWarnings("unused") final TemplateModel[] loopVars, @SuppressWarnings("unused") final TemplateDirectiveBody body) throws TemplateException, IOException {
		// Both parameters are required; a missing one fails at once with a message naming the
		// parameter and this model's namespace.
		if (!params.containsKey(ID)) {
			throw new IllegalArgumentException(MessageFormat.format(messages[1], ID, getNameSpace()));
		}
		
		if (!params.containsKey(ATTRIBUTE)) {
			throw new IllegalArgumentException(MessageFormat.format(messages[1], ATTRIBUTE, getNameSpace()));
		}
		
		// Parameter values arrive as template models, and their string forms are used as lookup
		// keys.
		final String id = params.get(ID).toString();
		final String attribute = params.get(ATTRIBUTE).toString();
		
		TemplateModel tm = buttonModel.get(id);
		// The entry for the id must be a hash model; the cast and the lookup below rely on it.
		TemplateHashModel hash = (TemplateHashModel) tm;
		TemplateModel value = hash.get(attribute);
		
		// A value found on the button itself wins; only a null lookup falls through to the dialog
		// data.
		if (value != null) {
			env.getOut().write(value.toString());
			return;
		}
		
		// Fallback: take the data model's dialog hash, then its sub-hash for the same id, and read
		// the same attribute there.
		hash = (TemplateHashModel) env.getDataModel().get(DIALOG);
		hash = (TemplateHashModel) hash.get(id);
		
		env.getOut().write(hash.get(attribute).toString());
	}

	/* (non-Javadoc)
	 * @see vue.exam.core.templating.model.NameSpacedModel#getNameSpace()
	 */
	@Override
	public ModelNameSpace getNameSpace() {
		return NameSpace.BUTTON_MACRO;
	}
	
	private final ButtonModel buttonModel;
	
	private static final String ID = "".intern();
	private static final String DIALOG = "".intern();
	private static final String ATTRIBUTE = "".intern();
	
	private static final String[] messages = new String[] {
		"".intern(),
		"".intern()
	};
}
