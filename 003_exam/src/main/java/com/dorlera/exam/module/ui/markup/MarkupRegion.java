package com.dorlera.exam.module.ui.markup;

import java.io.Serializable;

/**
 * A range of text that markup applies to, from its start offset up to its end offset.
 */
public class MarkupRegion implements Serializable {

    private static final long serialVersionUID = 1L;

    private int start;
    private int end;

    public MarkupRegion(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
