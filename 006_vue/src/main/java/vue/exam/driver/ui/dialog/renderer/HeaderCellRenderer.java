/*
 * Renders column headers as the header value followed by an up or down triangle, in the
 * look-and-feel's small font. Mouse positions and sort-direction changes are written into a shared
 * RendererState, and the triangle's direction is read back from that state on each paint.
 */
package vue.exam.driver.ui.dialog.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws a column header of the review navigator: its title, with the sort direction.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer
    implements MouseCellPositionListener, SortDirectionListener {

    private static final long serialVersionUID = 1L;

    private final RendererState state;
    private final LookAndFeelController lookAndFeel;

    public HeaderCellRenderer(final RendererState state, final String table, final LookAndFeelController lookAndFeel,
            final ResourceContainer resources, final boolean keySelected) {
        this.state = state;
        this.lookAndFeel = lookAndFeel;
        // The table argument becomes this component's name.
        setName(table);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The arrow comes from the single shared ascending flag, not from the column, so every
        // header shows the same direction. With ascending true, a value Name paints as Name ▲, and
        // a null value paints as null ▲.
        setText(value + (state.isAscending() ? " \u25b2" : " \u25bc"));
        setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL));
        return this;
    }

    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        state.mouseCellPositonChanged(row, column);
    }

    @Override
    public void sortDirectionChanged(final boolean ascending) {
        state.sortDirectionChanged(ascending);
    }
}
