package org.galteza.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts what is written to it with ARC4 (RC4). {@link #reset} starts it again on another
 * stream with another key, so one object can serve many strings.
 */
public class ARC4OutputStream extends FilterOutputStream {

    private final int[] state = new int[256];
    private int x, y;

    public ARC4OutputStream(OutputStream out, byte[] key) {
        super(out);
        if (key != null) reset(out, key, 0, key.length);
    }

    public void reset(OutputStream out, byte[] key, int off, int len) {
        this.out = out;
        for (int i = 0; i < 256; i++) state[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + state[i] + (key[off + i % len] & 0xff)) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
        }
        x = y = 0;
    }

    public void write(int b) throws IOException {
        x = (x + 1) & 0xff;
        y = (y + state[x]) & 0xff;
        int t = state[x];
        state[x] = state[y];
        state[y] = t;
        out.write(b ^ state[(state[x] + state[y]) & 0xff]);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) write(b[off + i]);
    }
}
