package vue.exam.core.templating.model;

/**
 * The name space under which a model is given to the templates.
 */
public interface ModelNameSpace {

    /**
     * Returns the name that the templates use for the model.
     *
     * @return the name
     */
    String name();
}
