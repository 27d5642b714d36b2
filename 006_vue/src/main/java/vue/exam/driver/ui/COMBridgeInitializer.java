package vue.exam.driver.ui;

import com.dorlera.exam.driver.ui.util.JacozoomInitializer;

import org.apache.log4j.Logger;

/**
 * Starts the COM bridge before COM components (the Flash player, the model viewers, the
 * decryption engine) are made. Where the bridge cannot be started, the components it serves
 * do not run; the rest of the delivery goes on.
 */
public class COMBridgeInitializer {

    private static final Logger LOG = Logger.getLogger(COMBridgeInitializer.class);

    public void initializeCOMBridge() {
        try {
            JacozoomInitializer.initialize();
        } catch (final Throwable e) {
            LOG.warn("The COM bridge is not available; COM components do not run", e);
        }
    }

    /**
     * Starts the COM bridge that the Flash player runs in.
     */
    public void initializeFlashPlayer() {
        initializeCOMBridge();
    }
}
