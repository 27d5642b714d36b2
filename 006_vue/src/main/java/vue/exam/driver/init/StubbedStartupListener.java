package vue.exam.driver.init;

/**
 * A {@link StartupListener} that does nothing, for deliveries that no screen waits on.
 */
public final class StubbedStartupListener implements StartupListener {

    @Override
    public void startupComplete() {
        // nothing waits on the start
    }
}
