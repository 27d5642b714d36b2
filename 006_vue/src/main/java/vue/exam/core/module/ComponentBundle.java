package vue.exam.core.module;

import com.dorlera.exam.core.module.PluginInitialization;
import com.dorlera.exam.module.ExamComponent;

/**
 * A plug-in component made for an item, with the controller that listens to it.
 */
public final class ComponentBundle implements PluginInitialization<ExamComponent> {

    private final ExamComponent component;

    private final Object controller;

    public ComponentBundle(final ExamComponent component, final Object controller) {
        this.component = component;
        this.controller = controller;
    }

    @Override
    public ExamComponent getComponent() {
        return component;
    }

    /** Returns the controller of the component, {@code null} if it has none. */
    public Object getController() {
        return controller;
    }
}
