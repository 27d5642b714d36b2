// Stand-in for the COM bridge's GUID value (com.inzoom.util), which can't be had.
package com.inzoom.util;

public class Guid {

    private final int data1;
    private final short data2;
    private final short data3;
    private final char[] data4;

    public Guid(int data1, short data2, short data3, char[] data4) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4.clone();
    }

    @Override
    public String toString() {
        return String.format("{%08X-%04X-%04X}", data1, data2 & 0xFFFF, data3 & 0xFFFF);
    }
}
