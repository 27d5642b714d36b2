package vue.exam.driver.ui.dialog.renderer;

/**
 * Is told which cell of a table the mouse is over.
 */
public interface MouseCellPositionListener {

    void mouseCellPositonChanged(int row, int column);
}
