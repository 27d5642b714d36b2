/*
 * Gives templates the titles of the dialogs by reading property resources from a container. Each
 * getter asks the container, at call time, for one key under a single shared location. Nothing is
 * cached, so changes in the container show on the next call.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import vue.exam.core.resource.ResourceContainer;

public class DialogTitleModel {

    public DialogTitleModel(final ResourceContainer container) {
        // A null container fails here, at construction, rather than on the first title lookup.
        com.dorlera.util.Validator.notNull(nullMessage, container);
        
        this.container = container;
    }

    public String getComment() {
        return container.getPropertyResource(LOCATION, COMMENT);
    }

    public String getEquationEditor() {
        return container.getPropertyResource(LOCATION, EQUATION_EDITOR);
    }

    public String getHelp() {
        return container.getPropertyResource(LOCATION, HELP);
    }

    public String getImageViewer() {
        return container.getPropertyResource(LOCATION, IMAGE_VIEWER);
    }

    public String getScratchPad() {
        return container.getPropertyResource(LOCATION, SCRATCH_PAD);
    }

    public String getSolution() {
        return container.getPropertyResource(LOCATION, SOLUTION);
    }

    public String getWindowManager() {
        return container.getPropertyResource(LOCATION, WINDOW_MANAGER);
    }

    /**
     * Source of every title; it is set once in the constructor and never reassigned.
     */
    private final ResourceContainer container;

    private static final String nullMessage = "".intern();

    private static final String HELP = "".intern();
    private static final String IMAGE_VIEWER = "".intern();
    private static final String SOLUTION = "".intern();
    /**
     * Location passed with every key, so all titles come from the same resource group.
     */
    private static final String LOCATION = "".intern();
    private static final String SCRATCH_PAD = "".intern();
    private static final String WINDOW_MANAGER = "".intern();
    private static final String EQUATION_EDITOR = "".intern();
    private static final String COMMENT = "".intern();
}
