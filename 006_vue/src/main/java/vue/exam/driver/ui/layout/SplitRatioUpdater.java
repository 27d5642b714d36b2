package vue.exam.driver.ui.layout;

import javax.swing.JSplitPane;

/**
 * Places the divider of a split pane at its ratio, once the pane has been laid out.
 */
final class SplitRatioUpdater implements Runnable {

    private final JSplitPane splitPane;
    private final double ratio;

    SplitRatioUpdater(final JSplitPane splitPane, final double ratio) {
        this.splitPane = splitPane;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        splitPane.setDividerLocation(ratio);
    }
}
