/*
 * Default cell renderer in the small font that paints a check mark for a true cell and leaves
 * every other cell blank. The comment-flag and has-comment renderers inherit this behaviour.
 */
package vue.exam.driver.ui.dialog.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws whether an item is flagged for review in the review navigator.
 */
public class ReviewFlagRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public ReviewFlagRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources) {
        setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL));
    }

    @Override
    protected void setValue(final Object value) {
        // Boolean.TRUE.equals also covers null, so a null or non-Boolean value paints blank.
        setText(Boolean.TRUE.equals(value) ? "\u2713" : "");
    }
}
