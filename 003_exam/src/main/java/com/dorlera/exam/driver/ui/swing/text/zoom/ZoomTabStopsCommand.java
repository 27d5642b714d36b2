package com.dorlera.exam.driver.ui.swing.text.zoom;

import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.util.Validator;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

/**
 * Zooms an element's paragraph tab stops, always starting from the tab set held before the first
 * zoom.
 */
public class ZoomTabStopsCommand implements ZoomCommand {

    @Override
    public AttributeSet applyZoom(Element e, ZoomFactor zoomFactor, StyledTextDocument doc) {
        Validator.notNull("e", e);
        Validator.notNull("zoomFactor", zoomFactor);
        Validator.notNull("doc", doc);

        MutableAttributeSet mutated = new SimpleAttributeSet();
        AttributeSet original = e.getAttributes();

        //  If there isn't a tab set, need to do nothing.
        TabSet tabSet = StyleConstants.getTabSet(original);
        // With no tab set the document is not touched, and an empty set is returned.
        if (tabSet == null) {
            return mutated;
        }

        // On the first zoom the current tab set becomes the unadjusted one. It is stored below so
        // later zooms scale the original positions instead of already zoomed ones.
        TabSet unadjusted = findUnadjustedTabSet(original);
        mutated.addAttribute(UNADJUSTED_KEY, unadjusted);

        StyleConstants.setTabSet(mutated, zoomTabSet(unadjusted, zoomFactor));

        // Passing false merges the tab set and its unadjusted copy into the existing paragraph
        // attributes.
        doc.setParagraphAttributes(e.getStartOffset(),
                e.getEndOffset() - e.getStartOffset(),
                mutated,
                false);

        return mutated;
    }

    /*
     * Find the tab set associated with the element represented by
     * [original]. If there is an unadjusted tab set stored as an
     * element attribute, then that is returned. If not, then the
     * current (adjusted) tab set is returned. If there are no tab
     * set attributes, null is returned.
     *
     * Post-cond: result == null v result.getClass == TabSet
     *
     * @param original past: vaild AttributeSet
     * @return valid TabSet or null
     */
    private static TabSet findUnadjustedTabSet(AttributeSet original) {
        TabSet tabSet = (TabSet) original.getAttribute(UNADJUSTED_KEY);
        return (tabSet == null ? StyleConstants.getTabSet(original) : tabSet);
    }

    /*
     * Zoom up the tab stops in the given TabSet by the zoomFactor provided
     * and return it.
     *
     * Pre-cond: unadjusted != null
     * Post-cond: result != null
     */
    private static TabSet zoomTabSet(TabSet unadjusted, ZoomFactor zoomFactor) {
        TabStop[] zoomed = new TabStop[unadjusted.getTabCount()];

        for (int i = 0; i < unadjusted.getTabCount(); i++) {
            TabStop unzoomed = unadjusted.getTab(i);
            // Adding 0.5 before the int cast rounds the zoomed position to the nearest whole
            // point, so 72.6 becomes 73.
            zoomed[i] = new TabStop((int) (zoomFactor.apply(unzoomed.getPosition()) + .5F),
                                               unzoomed.getAlignment(),
                                               unzoomed.getLeader());

        }

        return new TabSet(zoomed);
    }

    private static final String UNADJUSTED_KEY = "unadjustedTabStops";

}
