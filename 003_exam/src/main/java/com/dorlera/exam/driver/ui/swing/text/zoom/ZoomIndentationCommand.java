package com.dorlera.exam.driver.ui.swing.text.zoom;

import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

/**
 * Zooms the first-line, left and right indents of an element's paragraph. Each indent is computed
 * from the unadjusted value saved on the first zoom.
 */
public class ZoomIndentationCommand implements ZoomCommand {

    @Override
    public AttributeSet applyZoom(Element e, ZoomFactor zoomFactor, StyledTextDocument doc) {
        Validator.notNull("e", e);
        Validator.notNull("zoomFactor", zoomFactor);
        Validator.notNull("doc", doc);

        SimpleAttributeSet atts = new SimpleAttributeSet();

        // Each indent is handled and written to the document separately. The results are combined
        // only for the return value.
        for (Object styleConstant : StyleConstantToUnadjustedKey.keySet()) {
            atts.addAttributes(zoom(styleConstant, StyleConstantToUnadjustedKey.get(styleConstant),
                        e, zoomFactor, doc));
        }

        return atts;
    }

    /**
     * Apply zooming to the given StyleConstants value using the given unadjusted key so
     * that the StyleConstants value will be properly zoomed in the context of the provided
     * element, zoom factor, and document.
     *
     * @param styleConstant past: one of StyleConstants.FirstLineIndent, StyleConstants.LeftIndent,
     *                      or StyleConstants.RightIndent
     * @param unadjustedKey past: valid String
     * @param e past: valid Element
     * @param zoomFactor past: valid ZoomFactor
     * @param doc past: valid StyledTextDocument
     * @return valid, non-null AttributeSet
     */
    private static AttributeSet zoom(Object styleConstant, String unadjustedKey,
                                     Element e, ZoomFactor zoomFactor,
                                     StyledTextDocument doc) {
        AttributeSet attributeSet = e.getAttributes();
        MutableAttributeSet attributes = new SimpleAttributeSet();

        // An absent indent is left untouched, and it contributes nothing to the result.
        if (attributeSet.getAttribute(styleConstant) == null) {
            //  Not an error -- not all styles have indents
            return attributes;
        }

        Float indent = (Float) attributeSet.getAttribute(styleConstant);
        Float unadjustedIndent;

        //  1. First time we're zooming anything, so save away unadjusted state of
        //     attributeSet
        if (attributeSet.getAttribute(unadjustedKey) == null) {
            attributes.addAttribute(unadjustedKey, indent);
            unadjustedIndent = indent;
        } else {
            unadjustedIndent = (Float) attributeSet.getAttribute(unadjustedKey);
        }

        //  2. Only care about the indent offset being applied -- all other attributes
        //     will be the same.
        attributes.addAttribute(styleConstant, zoomFactor.apply(unadjustedIndent));
        //  3. Apply the changed indent to the element's paragraph
        doc.setParagraphAttributes(e.getStartOffset(),
                e.getEndOffset() - e.getStartOffset(),
                attributes,
                false);

        return attributes;
    }

    private static final Map<Object, String> StyleConstantToUnadjustedKey = new HashMap<>(3);

    static {
        StyleConstantToUnadjustedKey.put(StyleConstants.FirstLineIndent, "unadjustedFirstLineIndent");
        StyleConstantToUnadjustedKey.put(StyleConstants.LeftIndent, "unadjustedLeftIndent");
        StyleConstantToUnadjustedKey.put(StyleConstants.RightIndent, "unadjustedRightIndent");
    }

}
