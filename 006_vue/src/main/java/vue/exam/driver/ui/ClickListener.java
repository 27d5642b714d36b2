/*
 * Turns each mouse click on one component into a CLICK accommodation event, which carries the
 * component, its id and its filter classes, and hands it to the service.
 */
package vue.exam.driver.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * Passes the clicks on a component to the accommodation service.
 */
final class ClickListener extends MouseAdapter {

    private final AccommodationService service;
    private final Component component;
    private final String componentId;
    private final Collection<String> filterClasses;

    ClickListener(final AccommodationService service, final Component component, final String componentId,
            final Collection<String> filterClasses) {
        this.service = service;
        this.component = component;
        this.componentId = componentId;
        this.filterClasses = filterClasses;
    }

    @Override
    public void mouseClicked(final MouseEvent event) {
        // Each mouseClicked call hands the service a fresh event built from the same fields, which
        // are fixed at construction.
        service.handle(new AccommodationEvent(component, componentId, Trigger.CLICK, filterClasses));
    }
}
