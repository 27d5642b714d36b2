/*
 * Plain stand-in for the MathML renderer that the essay editor and the styled text show
 * equations with: a rendering engine, not rebuilt here. It shows the text of the equation.
 */
package com.dorlera.exam.mathequation;

import java.awt.Color;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class MathRenderer extends JLabel {

    private static final long serialVersionUID = 1L;

    private String presentationMathML;
    private String contentMathML;

    /**
     * Sets the equation: shows the text of its presentation markup.
     *
     * @param presentationMathML the presentation MathML
     * @param contentMathML the content MathML
     */
    public void setMathML(final String presentationMathML, final String contentMathML) {
        this.presentationMathML = presentationMathML;
        this.contentMathML = contentMathML;
        setText(presentationMathML == null ? "" : presentationMathML.replaceAll("<[^>]*>", " ").trim());
    }

    public String getPresentationMathML() {
        return presentationMathML;
    }

    public String getContentMathML() {
        return contentMathML;
    }

    public void setFontSize(final int size) {
        setFont(getFont().deriveFont((float) size));
    }

    public void setAutoAlign(final boolean autoAlign) {
        setAlignmentY(autoAlign ? 0.75f : 0.5f);
    }

    public void setMathBackground(final Color color) {
        setBackground(color);
    }

    public void setMathColor(final Color color) {
        setForeground(color);
    }

    public void addInnerComponentMouseListener(final MouseListener listener) {
        addMouseListener(listener);
    }
}
