// Stand-in for the COM bridge's native buffer (com.inzoom.comjni), which can't be had: it holds
// one int in Java memory.
package com.inzoom.comjni;

public class NativeMemory {

    private int buffer;

    public void initializeBuffer(int value) {
        buffer = value;
    }

    public int getBuffer() {
        return buffer;
    }
}
