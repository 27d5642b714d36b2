package com.dorlera.core.ui.screen;

/**
 * The size of the screen area that the delivery uses, in pixels.
 */
public final class ScreenDimension {

    private final int width;
    private final int height;

    public ScreenDimension(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
