// Stand-in for the COM bridge's VARIANT argument (com.inzoom.comjni), which can't be had: it
// holds a Java value only.
package com.inzoom.comjni;

public class Variant {

    private Object value;

    public Variant(boolean value, boolean byReference) {
        this.value = Boolean.valueOf(value);
    }

    public Variant(String value, short type, boolean byReference) {
        this.value = value;
    }

    public String getString() {
        return value == null ? null : value.toString();
    }

    public void release() {
        value = null;
    }
}
