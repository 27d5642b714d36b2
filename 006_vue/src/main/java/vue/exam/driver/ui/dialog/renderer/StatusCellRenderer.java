package vue.exam.driver.ui.dialog.renderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the status of an item in the review navigator.
 */
public class StatusCellRenderer extends ItemOrdinalCellRenderer {

    private static final long serialVersionUID = 1L;

    public StatusCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources,
            final boolean keySelected) {
        super(lookAndFeel, resources, keySelected);
    }
}
