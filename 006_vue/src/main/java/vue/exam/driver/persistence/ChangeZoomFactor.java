/*
 * Transaction carrying the new zoom factor, stored as given and returned unchanged.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * Changes the zoom factor of the screens.
 */
public final class ChangeZoomFactor implements Transaction {

    /**
     * Serialization version of this class; changing it stops instances serialized under the old
     * value from being read back.
     */
    private static final long serialVersionUID = 1L;

    private final ZoomFactor zoomFactor;

    public ChangeZoomFactor(final ZoomFactor zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public ZoomFactor getZoomFactor() {
        return zoomFactor;
    }
}
