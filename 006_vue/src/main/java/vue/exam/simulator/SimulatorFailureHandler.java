package vue.exam.simulator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.Driver;
import vue.exam.driver.ErrorHandler;

/**
 * The critical failure handler of a simulation run: it logs the failure, remembers it for the run
 * to report, and shuts the run's driver down.
 */
public class SimulatorFailureHandler implements ErrorHandler {

    private static final Category LOG = Logger.getLogger(SimulatorFailureHandler.class);

    private Driver driver;
    private Throwable failure;

    public void setDriver(final Driver driver) {
        this.driver = driver;
    }

    @Override
    public synchronized void handle(final Throwable error) {
        LOG.error("Critical failure of the simulation run", error);
        if (failure == null) {
            failure = error;
        }
        if (driver != null) {
            driver.shutdown();
        }
    }

    public synchronized boolean hasCriticalFailure() {
        return failure != null;
    }

    public synchronized Throwable getFailure() {
        return failure;
    }
}
