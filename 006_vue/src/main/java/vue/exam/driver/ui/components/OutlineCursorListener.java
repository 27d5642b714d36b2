/*
 * Shows a hand cursor while the mouse is over a row of the outline panel's tree, and the default
 * cursor elsewhere.
 */
package vue.exam.driver.ui.components;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class OutlineCursorListener implements MouseMotionListener {

    final PDFOutlinePanel.PDFOutlinePanelImpl impl;

    /**
     * Constructor.
     * @param anImpl the PDF outline panel implementation.
     */
    OutlineCursorListener(PDFOutlinePanel.PDFOutlinePanelImpl anImpl) {
        impl = anImpl;
    }

    /**
     * Left empty, so dragging leaves the cursor as mouseMoved last set it.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // A row of -1 means the point lies on no row, which selects the default cursor.
        int row = impl.outline.getRowForLocation(e.getX(),
                e.getY());
        impl.setCursor(new Cursor(row == -1 ?
                Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR));
    }
}
