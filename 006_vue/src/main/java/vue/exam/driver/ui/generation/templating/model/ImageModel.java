/*
 * Resolves image locations for templates. Any property name becomes a markup-safe scalar holding
 * the image location prefix followed by the trimmed name, except one reserved name, which returns
 * the nested dialog image model.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import vue.exam.core.templating.model.MarkupSafeScalar;
import vue.exam.core.templating.model.ModelNameSpace;
import vue.exam.core.templating.model.NameSpacedModel;

/**
 * {@code ImageModel} is an implementation of a {@code TemplateHashModel} for
 * retrieving image resource locations.
 * @see freemarker.template.TemplateModel
 */
public class ImageModel implements NameSpacedModel, TemplateHashModel {

	public ImageModel() {
		// Each instance gets its own dialog model object, but the map behind it is static and
		// shared.
		this.dialogModel = new DialogImageModel();
	}
	
	@Override
	public boolean isEmpty() throws TemplateModelException {
		return false;
	}

	@Override
	public TemplateModel get(final String property) throws TemplateModelException {
		Validator.notEmpty(emptyMessage, property);
		
		// The match ignores case, but the name is not trimmed first, so surrounding spaces stop it
		// matching the reserved name, while the path case below still strips them.
		if (DIALOG.equalsIgnoreCase(property)) {
			return dialogModel;
		}
		
		return new MarkupSafeScalar(IMAGE_LOCATION + property.trim());
	}

	@Override
	public ModelNameSpace getNameSpace() {
		return NameSpace.IMAGES;
	}
	
	private final DialogImageModel dialogModel;
	
	private static final String DIALOG = "".intern();
	private static final String IMAGE_LOCATION = "".intern();
	
	private static final String emptyMessage = "".intern();
}
