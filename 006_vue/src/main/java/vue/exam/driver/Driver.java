package vue.exam.driver;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.init.StartupListener;

/**
 * The delivery driver: starts the delivery state machine, tells the startup listeners, and waits
 * for the delivery to shut down unless told not to.
 */
public class Driver {

    private final List<StartupListener> startupListeners = new ArrayList<StartupListener>();

    private ProgrammableStateMachine deliveryStateMachine;

    private boolean waitForShutdown = true;

    private boolean shutDown;

    public void setDeliveryStateMachine(final ProgrammableStateMachine deliveryStateMachine) {
        this.deliveryStateMachine = deliveryStateMachine;
    }

    /** Sets whether {@link #start()} returns only once the delivery has shut down. */
    public void setWaitForShutdown(final boolean waitForShutdown) {
        this.waitForShutdown = waitForShutdown;
    }

    public void addStartupListener(final StartupListener listener) {
        Validator.notNull("listener", listener);
        startupListeners.add(listener);
    }

    /** Starts the delivery. */
    public void start() {
        start(true);
    }

    /**
     * Starts the delivery.
     *
     * @param showFrame whether the delivery frame is shown; a simulation runs without it
     */
    public void start(final boolean showFrame) {
        Validator.notNull("deliveryStateMachine", deliveryStateMachine);
        deliveryStateMachine.start();
        for (final StartupListener listener : startupListeners) {
            listener.startupComplete();
        }
        if (waitForShutdown) {
            awaitShutdown();
        }
    }

    /** Ends the delivery and releases {@link #start()}. */
    public synchronized void shutdown() {
        shutDown = true;
        notifyAll();
    }

    private synchronized void awaitShutdown() {
        while (!shutDown) {
            try {
                wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
