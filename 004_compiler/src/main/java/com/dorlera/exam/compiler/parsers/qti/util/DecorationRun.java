/*
 * Immutable record of a span within the text identified by textID, given as a start offset and a
 * length. The constructor checks with Validator that the ID is non-null and both numbers are
 * non-negative.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.util.Validator;

public class DecorationRun {
    private final String textID;
    private final int start;
    private final int length;

    public DecorationRun(String textID, int start, int length) {
        Validator.notNull("textID", textID);
        Validator.notNegative("start", start);
        Validator.notNegative("length", length);
        this.textID = textID;
        this.start = start;
        this.length = length;
    }

    public String getTextID() {
        return textID;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }
}
