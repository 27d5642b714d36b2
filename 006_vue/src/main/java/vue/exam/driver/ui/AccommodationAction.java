package vue.exam.driver.ui;

/**
 * An accommodation action, such as reading a component aloud. Its beans are made by type name.
 */
public interface AccommodationAction {

    /**
     * Sets the resource that the action works with.
     *
     * @param uri the resource's URI
     */
    void setUri(String uri);

    /**
     * Performs the action for an event; returns when done or interrupted.
     *
     * @param event the event
     * @param callback finds the resources of the event's component
     * @throws InterruptedException when the action is interrupted
     */
    void perform(AccommodationEvent event, ResultCallback callback) throws InterruptedException;

    /**
     * Interrupts the running action.
     */
    void interrupt();
}
