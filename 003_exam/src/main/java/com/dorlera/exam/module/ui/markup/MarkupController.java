package com.dorlera.exam.module.ui.markup;

import java.util.Collection;

/**
 * Receives the text that the candidate selects in a markup component.
 */
public interface MarkupController {

    /**
     * Tells that the candidate starts selecting.
     */
    void beginSelection();

    /**
     * Sets the regions that the candidate selected.
     *
     * @param regions the selected regions
     */
    void setSelection(Collection<MarkupRegion> regions);
}
