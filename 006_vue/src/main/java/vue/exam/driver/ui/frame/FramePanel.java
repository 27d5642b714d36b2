package vue.exam.driver.ui.frame;

/**
 * The panel of the delivery frame that shows the pages of the items.
 */
public interface FramePanel {

    /**
     * Lays out the page of the current item.
     */
    void layoutPanel();

    /**
     * Releases the panel.
     */
    void release();
}
