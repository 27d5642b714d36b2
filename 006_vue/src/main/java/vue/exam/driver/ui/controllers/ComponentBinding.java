/*
 * Interface for one binding between a UI component and a BooleanInput. A controller reads its
 * border, hot key and label, and drives it through enabling, locking, selection display, view mode
 * changes, simulated input and release.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputBase;

interface ComponentBinding {

    boolean containsComponent(Object component);

    void setInput(BooleanInput input, boolean viewModeAttributesModified);

    void setInput(BooleanInput input);

    BooleanInput getInput();

    ZoomableBorder getBorder();

    char getHotKey();

    String getLabel();

    boolean isBound();

    void setInputEnabled(boolean selected);

    void lockControl();

    void showSelected(boolean selected);

    void release();

    void setViewMode(ViewMode viewMode);

    void simulateInput(final InputBase input);
}
