package vue.exam.driver.control.providers.appstore;

import java.io.IOException;

/**
 * An external program the candidate may open: started from the descriptor's command line, once at a
 * time. Its window cannot be brought to the front, as the native window monitor that would find it is
 * not there.
 */
final class DefaultApplication implements Application {

    private final DefaultApplicationDescriptor descriptor;
    private Process process;

    DefaultApplication(final DefaultApplicationDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public ApplicationDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * @throws IllegalStateException if the program cannot be started
     */
    public synchronized void start() {
        if (process == null || !process.isAlive()) {
            try {
                process = new ProcessBuilder(descriptor.getCommandLine().split("\\s+")).start();
            } catch (final IOException e) {
                throw new IllegalStateException("Cannot start " + descriptor.getCommandLine(), e);
            }
        }
    }

    public synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    @Override
    public synchronized int getHandle() {
        return process != null && process.isAlive() ? (int) process.pid() : -1;
    }

    @Override
    public void toFront() {
    }

    @Override
    public int compareTo(final Object obj) {
        if (!(obj instanceof Application)) {
            throw new IllegalArgumentException("Not an application: " + obj);
        }
        return descriptor.compareTo(((Application) obj).getDescriptor());
    }
}
