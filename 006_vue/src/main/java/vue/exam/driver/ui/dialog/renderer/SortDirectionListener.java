package vue.exam.driver.ui.dialog.renderer;

/**
 * Is told when the sort direction of a table changes.
 */
public interface SortDirectionListener {

    void sortDirectionChanged(boolean ascending);
}
