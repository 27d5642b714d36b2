package vue.exam.driver.init;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * The shutdown listener of a delivery that nothing outside waits for: it logs the shutdown.
 */
public final class StubbedShutdownListener implements ShutdownListener {

    private static final Category LOG = Logger.getLogger(StubbedShutdownListener.class);

    @Override
    public void shutdownComplete() {
        LOG.info("Delivery shut down");
    }
}
