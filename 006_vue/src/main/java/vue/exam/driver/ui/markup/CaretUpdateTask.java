package vue.exam.driver.ui.markup;

/**
 * Brings the dot of a caret into view, on the event dispatch thread.
 */
final class CaretUpdateTask implements Runnable {

    private final MarkupCaret caret;

    CaretUpdateTask(final MarkupCaret caret) {
        this.caret = caret;
    }

    @Override
    public void run() {
        caret.updateCaretView();
    }
}
