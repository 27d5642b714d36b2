package vue.exam.driver.ui;

import java.util.List;

/**
 * Hands an action the resources that the search strategy finds for its event.
 */
public final class ResultCallback {

    private final AccommodationEvent event;
    private final SearchStrategy searchStrategy;

    ResultCallback(final AccommodationEvent event, final SearchStrategy searchStrategy) {
        this.event = event;
        this.searchStrategy = searchStrategy;
    }

    /**
     * Finds the resources for the event's component.
     *
     * @param uri the resource named by the action
     * @return the URIs found
     */
    public List<String> find(final String uri) {
        return searchStrategy.search(uri, event);
    }
}
