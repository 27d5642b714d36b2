/*
 * Callback that styles a combo box cell renderer for the list being drawn.
 */
package vue.exam.driver.ui.components;

import javax.swing.JList;

interface CellStyler {
    void styleCell(ComboBoxComponent.CustomCellRenderer renderer, JList list);
}
