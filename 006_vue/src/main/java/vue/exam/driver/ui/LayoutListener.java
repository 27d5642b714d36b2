package vue.exam.driver.ui;

/**
 * Is told when a page has been laid out.
 */
public interface LayoutListener {

    void layoutComplete();
}
