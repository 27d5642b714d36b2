/*
 * Rescales an element that carries an icon by rebuilding its attributes from stored unadjusted
 * values. The element's recorded zoom_factor is compared with the requested factor, and the work
 * is skipped when they match. Otherwise width, height and the icon are regenerated from the
 * unadjusted_* attributes. The element's content is then replaced with a single space that carries
 * the new attributes. The returned set is empty whenever nothing was changed.
 */
package com.dorlera.exam.driver.ui.swing.text.zoom;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.util.Validator;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public class ZoomImageCommand implements ZoomCommand {

    @Override
    public AttributeSet applyZoom(Element e, ZoomFactor zoomFactor, StyledTextDocument doc) {
        Validator.notNull("e", e);
        Validator.notNull("zoomFactor", zoomFactor);
        Validator.notNull("doc", doc);

        AttributeSet oldAttributes = e.getAttributes();
        MutableAttributeSet newAttributes = new SimpleAttributeSet();

        //  Check that there is an image associated with this element. If no image,
        //  return immeidately -- not an error.
        if (oldAttributes.getAttribute(StyleConstants.IconAttribute) != null) {
            Float factor = (Float) oldAttributes.getAttribute("zoom_factor");
            // Skips elements already at this factor: a stored 1.5 against a requested 1.5004
            // differs by 0.0004, within ALLOWED_EPSILON, so nothing is redone; a requested 2.0
            // differs by 0.5 and is rezoomed.
            if (factor == null || Math.abs(factor - zoomFactor.getFactor()) > ALLOWED_EPSILON) {

                // Copies every existing attribute first, so only the entries set below differ from
                // the original element.
                newAttributes.addAttributes(oldAttributes);
                newAttributes.addAttribute("zoom_factor", zoomFactor.getFactor());

                Integer unadjustedIconWidth = (Integer) oldAttributes.getAttribute("unadjusted_width");
                if (unadjustedIconWidth != null) {
                    newAttributes.addAttribute("width", zoomFactor.apply(unadjustedIconWidth.intValue()));
                }

                Integer unadjustedIconHeight = (Integer) oldAttributes.getAttribute("unadjusted_height");
                if (unadjustedIconHeight != null) {
                    newAttributes.addAttribute("height", zoomFactor.apply(unadjustedIconHeight.intValue()));
                }

                ImageIcon icon = (ImageIcon) oldAttributes.getAttribute("unadjusted_image");
                // The icon is always scaled from unadjusted_image rather than the current icon, so
                // scaling does not compound across zooms.
                StyleConstants.setIcon(newAttributes, UserInterfaceUtilities.scaleImageIcon(icon, zoomFactor.getFactor()));

                try {
                    // Replacing the range with one space re-inserts the element with the new icon
                    // attributes; a BadLocationException leaves the document unchanged and is not
                    // reported.
                    doc.replace(e.getStartOffset(),
                            e.getEndOffset() - e.getStartOffset(),
                            " ",
                            newAttributes);
                } catch (BadLocationException ignore) {
                }
            }
        }

        return newAttributes;
    }

    /**
     * Tolerance for treating two float zoom factors as equal.
     */
    private static final float ALLOWED_EPSILON = .001F;

}
