/*
 * Rescales the font size of an element's character range for a zoom factor. The base size comes
 * from the element's unadjusted_font_size attribute, or else from the document's default font.
 * That base is zoomed and then adjusted for the media DPI. The result is merged into the
 * document's character attributes. When neither source gives a size, the document is left
 * untouched and an empty attribute set is returned.
 */
package com.dorlera.exam.driver.ui.swing.text.zoom;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.util.Validator;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public class ZoomFontCommand implements ZoomCommand {

    @Override
    public AttributeSet applyZoom(Element e,
                                  ZoomFactor zoomFactor,
                                  StyledTextDocument doc) {
        Validator.notNull("e", e);
        Validator.notNull("zoomFactor", zoomFactor);
        Validator.notNull("doc", doc);

        AttributeSet oldAttributes = e.getAttributes();
        MutableAttributeSet newAttributes = new SimpleAttributeSet();

        // Each call starts from this stored base size rather than the current FontSize, so the
        // result does not build on the size left by an earlier zoom.
        Object unadjustedFontSize = oldAttributes.getAttribute("unadjusted_font_size");

        if (unadjustedFontSize != null) {
            // The stored base is cast to Integer, so it must have been saved as one.
            int zoomedFontSize = zoomFactor.apply(((Integer) unadjustedFontSize).intValue());
            applyCharacterAttributes(e, doc, newAttributes, zoomedFontSize);
        } else {
            if (doc.getDefaultFont() != null) {
                int zoomedFontSize = zoomFactor.apply(doc.getDefaultFont().getSize());
                applyCharacterAttributes(e, doc, newAttributes, zoomedFontSize);
            }
        }

        return newAttributes;
    }

    /*
     * Apply the zoom font size to the character range associated with the element.
     *
     * @param e past: valid Elelemt
     * @param doc past: valid StyledTextDocument
     * @param newAttributes past: valid MutableAttributeSet
     * @param zoomedFontSize past: valid int
     */
    private static void applyCharacterAttributes(Element e,
                                                 StyledTextDocument doc,
                                                 MutableAttributeSet newAttributes,
                                                 int zoomedFontSize) {
        // Zoom is applied first and DPI adjustment second, on the zoomed integer size.
        int dpiAdjustedFontSize = UserInterfaceUtilities.getDPIAdjustedFontSize(zoomedFontSize, doc.getMedia().getDPI());

        newAttributes.addAttribute(StyleConstants.FontSize, dpiAdjustedFontSize);

        int startOffset = e.getStartOffset();
        int endOffset = e.getEndOffset();

        // Passing false merges FontSize into the existing character attributes of the element's
        // full range instead of replacing them.
        doc.setCharacterAttributes(startOffset, endOffset - startOffset, newAttributes, false);
    }

}
