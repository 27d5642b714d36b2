package vue.exam.driver.ui.dialog.renderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws whether an item is flagged for a comment in the review navigator.
 */
public class CommentFlagRenderer extends ReviewFlagRenderer {

    private static final long serialVersionUID = 1L;

    public CommentFlagRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources) {
        super(lookAndFeel, resources);
    }
}
