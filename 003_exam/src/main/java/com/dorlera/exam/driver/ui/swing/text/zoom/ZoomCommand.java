/*
 * Contract for rescaling one document element's presentation by a zoom factor, returning the
 * attributes it produced.
 */
package com.dorlera.exam.driver.ui.swing.text.zoom;

import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public interface ZoomCommand {
    AttributeSet applyZoom(Element e, ZoomFactor zoomFactor, StyledTextDocument doc);
}
