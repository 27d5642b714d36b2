package vue.exam.driver.ui;

import java.util.List;

/**
 * Finds the resources that an accommodation action uses for a component.
 */
public interface SearchStrategy {

    /**
     * Returns the resources for the event's component.
     *
     * @param uri the resource named by the action
     * @param event the event
     * @return the URIs found, possibly none
     */
    List<String> search(String uri, AccommodationEvent event);
}
