package vue.exam.driver.ui.dialog.renderer;

/**
 * What the renderers of the review navigator share: the cell under the mouse and the sort direction.
 */
public class RendererState implements MouseCellPositionListener, SortDirectionListener {

    private int row = -1;
    private int column = -1;
    private boolean ascending = true;

    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public void sortDirectionChanged(final boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isMouseOver(final int row, final int column) {
        return this.row == row && this.column == column;
    }

    public boolean isAscending() {
        return ascending;
    }
}
