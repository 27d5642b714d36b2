package vue.exam.driver.ui.dialog;

/**
 * Gives the scratch pad the focus once its dialog is shown.
 */
final class ScratchPadFocusTask implements Runnable {

    private final ScratchPadTextArea textArea;

    ScratchPadFocusTask(final ScratchPadTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public void run() {
        textArea.requestFocusInWindow();
    }
}
