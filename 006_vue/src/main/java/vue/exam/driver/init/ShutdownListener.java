package vue.exam.driver.init;

/**
 * Told when the delivery shuts down.
 */
public interface ShutdownListener {

    void shutdownComplete();
}
