/*
 * Makes every cell take the list's own background and foreground colours, whatever its selection
 * state.
 */
package vue.exam.driver.ui.components;

import javax.swing.JList;

class DefaultCellStyler implements CellStyler {

    @Override
    public void styleCell(ComboBoxComponent.CustomCellRenderer renderer, JList list) {
        renderer.setBackground(list.getBackground());
        renderer.setForeground(list.getForeground());
    }
}
