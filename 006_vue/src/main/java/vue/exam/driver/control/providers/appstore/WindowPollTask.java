package vue.exam.driver.control.providers.appstore;

/**
 * Polls the native window monitor, which calls back with the window notifications.
 */
final class WindowPollTask implements Runnable {

    @Override
    public void run() {
        NativeWindowMonitor.poll_windows();
    }
}
