package vue.exam.core.templating.model;

import freemarker.template.TemplateModel;

/**
 * A template model that is given to the templates under a name space.
 */
public interface NameSpacedModel extends TemplateModel {

    ModelNameSpace getNameSpace();
}
