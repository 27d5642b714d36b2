package vue.exam.driver.control.providers.appstore;

/**
 * Listens, through the {@link NativeWindowMonitor}, to the windows of an external process.
 */
public interface NativeWindowListener {

    /**
     * Returns the handle of the process whose windows are watched.
     */
    int getHandle();

    /**
     * Takes the title the watched window now shows.
     */
    void setTitle(String title);

    /**
     * Tells the listeners of the window its status.
     */
    void announceStatus();

    /** Same as {@link #getHandle()}. */
    default int getProcessId() {
        return getHandle();
    }

    /** Same as {@link #setTitle(String)}: called with each notification about the windows of the process. */
    default void onNotification(final String notification) {
        setTitle(notification);
    }

    /** Same as {@link #announceStatus()}: called when the process no longer has windows to watch. */
    default void onCleared() {
        announceStatus();
    }
}
