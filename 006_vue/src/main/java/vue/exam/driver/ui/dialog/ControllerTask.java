/*
 * When run, writes any pending scratch pad batch by calling flushPending on the controller,
 * reached through the listener's text area.
 */
package vue.exam.driver.ui.dialog;

class ControllerTask implements Runnable {

    final DialogSelectionListener listener;

    ControllerTask(DialogSelectionListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // trigger the controller
        listener.scratchPadTextArea.controller.flushPending();
    }
}
