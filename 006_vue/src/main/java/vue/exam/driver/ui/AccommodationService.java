package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.layout.BlockLayoutEngine;

/**
 * Runs the accommodation actions that the driver script enables when the candidate clicks a
 * component or a component is displayed.
 */
public interface AccommodationService {

    /**
     * Reads the accommodation definitions and builds the handlers of the enabled one.
     *
     * @param accommodations the accommodation definitions
     */
    void initialize(ContentNode[] accommodations);

    /**
     * Listens to the clicks on a component, and to its display, where an action is defined.
     *
     * @param layoutEngine the engine laying out the component
     * @param component the component
     * @param componentId the identifier of the component
     * @param filterClasses the classes of the component
     */
    void attachListeners(BlockLayoutEngine layoutEngine, Component component, String componentId,
            Collection<String> filterClasses);

    /**
     * Runs the action for the event, stopping the running one.
     *
     * @param event the event
     */
    void handle(AccommodationEvent event);

    /**
     * Stops the running action.
     */
    void stop();
}
