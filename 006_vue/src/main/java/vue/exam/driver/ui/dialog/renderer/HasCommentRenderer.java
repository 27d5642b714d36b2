package vue.exam.driver.ui.dialog.renderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws whether an item has a comment in the review navigator.
 */
public class HasCommentRenderer extends ReviewFlagRenderer {

    private static final long serialVersionUID = 1L;

    public HasCommentRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources) {
        super(lookAndFeel, resources);
    }
}
