package com.dorlera.core.ui.text;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

/**
 * A caret that is never drawn, for text that is read but not edited.
 */
public class EmptyCaret extends DefaultCaret {

    private static final long serialVersionUID = 1L;

    @Override
    public void paint(final Graphics g) {
    }
}
