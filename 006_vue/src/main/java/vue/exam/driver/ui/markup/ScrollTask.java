package vue.exam.driver.ui.markup;

import java.awt.Rectangle;

/**
 * Scrolls the component of a caret to a rectangle, on the event dispatch thread.
 */
final class ScrollTask implements Runnable {

    private final MarkupCaret caret;
    private final Rectangle rectangle;

    ScrollTask(final MarkupCaret caret, final Rectangle rectangle) {
        this.caret = caret;
        this.rectangle = rectangle;
    }

    @Override
    public void run() {
        if (caret.component != null) {
            caret.component.scrollRectToVisible(rectangle);
        }
    }
}
