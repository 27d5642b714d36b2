package vue.exam.core.module;

/**
 * A plug-in component made for an item, with the controller that listens to it.
 */
public final class ComponentBundle {

    private final Object component;

    private final Object controller;

    public ComponentBundle(final Object component, final Object controller) {
        this.component = component;
        this.controller = controller;
    }

    public Object getComponent() {
        return component;
    }

    /** Returns the controller of the component, {@code null} if it has none. */
    public Object getController() {
        return controller;
    }
}
