package com.dorlera.exam.module.ui.markup;

import java.awt.Color;

/**
 * A text component that the candidate can highlight and strike through.
 */
public interface MarkupComponent {

    /**
     * Configures the component.
     *
     * @param controller receives the selections
     * @param selectionColor the color of the selection
     * @param markupEnabled whether markup can be applied
     * @param selectionEnabled whether text can be selected
     */
    void configure(MarkupController controller, Color selectionColor, boolean markupEnabled,
            boolean selectionEnabled);

    void release();

    void removeExistingSelection();

    void addHighlight(Color color, MarkupRegion region);

    void changeHighlight(Color color, MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeHighlight(Color color, MarkupRegion region);

    void addStrikethrough(MarkupRegion region);

    void changeStrikethrough(MarkupRegion oldRegion, MarkupRegion newRegion);

    void removeStrikethrough(MarkupRegion region);
}
