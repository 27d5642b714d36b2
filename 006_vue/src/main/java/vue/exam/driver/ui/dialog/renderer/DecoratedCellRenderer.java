/*
 * Wraps another cell renderer: the wrapped renderer builds the component, then its foreground is
 * recoloured from a shared RendererState. Mouse positions it receives are written into that state,
 * so every renderer sharing the same state sees the same hovered cell.
 */
package vue.exam.driver.ui.dialog.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the cell under the mouse of the review navigator in the rollover color.
 */
public class DecoratedCellRenderer implements TableCellRenderer, MouseCellPositionListener {

    private final RendererState state;
    private final LookAndFeelController lookAndFeel;
    private final TableCellRenderer renderer;

    public DecoratedCellRenderer(final RendererState state, final LookAndFeelController lookAndFeel,
            final TableCellRenderer renderer) {
        this.state = state;
        this.lookAndFeel = lookAndFeel;
        this.renderer = renderer;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The foreground is set on every call, not just for the hovered cell, because Swing reuses
        // one component for all cells; without the FOREGROUND branch, cells painted after a
        // hovered one would keep the rollover color.
        component.setForeground(lookAndFeel.getColor(state.isMouseOver(row, column)
            ? LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND : LookAndFeelController.ColorCategory.FOREGROUND));
        return component;
    }

    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        state.mouseCellPositonChanged(row, column);
    }
}
