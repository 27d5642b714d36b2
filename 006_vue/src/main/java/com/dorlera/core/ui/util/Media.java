package com.dorlera.core.ui.util;

import java.awt.Image;

/**
 * The medium that content is laid out for. Content is authored for the default screen, at 96
 * dots per inch; print uses Java's 72 units per inch.
 */
public enum Media {

    DEFAULT_SCREEN(96, Image.SCALE_DEFAULT),

    TARGET_SCREEN(96, Image.SCALE_SMOOTH),

    PRINT(72, Image.SCALE_SMOOTH);

    private final int dpi;
    private final int imageScalingHint;

    Media(final int dpi, final int imageScalingHint) {
        this.dpi = dpi;
        this.imageScalingHint = imageScalingHint;
    }

    public int getDPI() {
        return dpi;
    }

    /**
     * The hint for {@link Image#getScaledInstance(int, int, int)}.
     */
    public int getImageScalingHint() {
        return imageScalingHint;
    }
}
