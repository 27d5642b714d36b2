/*
 * Bundles the component an accommodation event concerns, its identifier, the trigger and the
 * component's filter classes. All four are fixed at construction and read back through getters.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * A click on, or the display of, a component that accommodation actions may answer.
 */
public final class AccommodationEvent {

    private final Component component;
    private final String componentId;
    private final Trigger trigger;
    private final Collection<String> filterClasses;

    /**
     * No argument is checked, and the collection is stored by reference, so later changes by the
     * caller show through getFilterClasses.
     */
    public AccommodationEvent(final Component component, final String componentId, final Trigger trigger,
            final Collection<String> filterClasses) {
        this.component = component;
        this.componentId = componentId;
        this.trigger = trigger;
        this.filterClasses = filterClasses;
    }

    public Component getComponent() {
        return component;
    }

    public String getComponentId() {
        return componentId;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public Collection<String> getFilterClasses() {
        return filterClasses;
    }
}
