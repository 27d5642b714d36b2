package vue.exam.driver.init;

/**
 * Told when the delivery has started.
 */
public interface StartupListener {

    void startupComplete();
}
