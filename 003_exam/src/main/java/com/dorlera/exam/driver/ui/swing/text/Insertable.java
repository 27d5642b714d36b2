package com.dorlera.exam.driver.ui.swing.text;

/**
 * Text to insert into a document at an offset.
 */
final class Insertable {

    private final int offset;
    private final String text;

    Insertable(int offset, String text) {
        this.offset = offset;
        this.text = text;
    }

    int getOffset() {
        return offset;
    }

    String getText() {
        return text;
    }
}
