package vue.exam.driver.control.providers.appstore;

/**
 * Listens, through the {@link NativeWindowMonitor}, to the windows of an external process.
 */
public interface WindowListener2 {

    /**
     * Returns the id of the process whose windows are watched.
     */
    int getProcessId();

    /**
     * Called with each notification about the windows of the process.
     */
    void onNotification(String notification);

    /**
     * Called when the process no longer has windows to watch.
     */
    void onCleared();
}
