/*
 * The DISPLAY counterpart of the click listener: when a layout finishes, it hands the service an
 * event for the component with the DISPLAY trigger.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * Tells the accommodation service that a component is displayed, once its page is laid out.
 */
final class DisplayListener implements LayoutListener {

    private final AccommodationService service;
    private final Component component;
    private final String componentId;
    private final Collection<String> filterClasses;

    DisplayListener(final AccommodationService service, final Component component, final String componentId,
            final Collection<String> filterClasses) {
        this.service = service;
        this.component = component;
        this.componentId = componentId;
        this.filterClasses = filterClasses;
    }

    @Override
    public void layoutComplete() {
        // Runs once per layoutComplete call, so a page laid out again sends another DISPLAY event
        // for the same component.
        service.handle(new AccommodationEvent(component, componentId, Trigger.DISPLAY, filterClasses));
    }
}
