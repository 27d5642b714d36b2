/*
 * Default cell renderer whose only change is the small look-and-feel font, set once at
 * construction. Text and alignment keep their defaults, and StatusCellRenderer inherits this same
 * behaviour.
 */
package vue.exam.driver.ui.dialog.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the ordinal of an item in the review navigator.
 */
public class ItemOrdinalCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public ItemOrdinalCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources, final boolean keySelected) {
        setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL));
    }
}
