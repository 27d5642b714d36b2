package org.galteza.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding InputStream that applies ARC4 (RC4) to a stream of bytes.
 * <p>
 * The key length must be between 1 and 32 bytes.
 */
public class ARC4InputStream extends FilterInputStream {
    private int[] state;
    private int outputIndex;
    private int keyIndex;

    /**
     * Construct a new InputStream with the given key
     *
     * @param in the InputStream to wrap
     * @param key the key
     */
    public ARC4InputStream(InputStream in, byte[] key) {
        // A null key gives key_len 0, so it fails the length check below with
        // IllegalArgumentException.
        this(in, key, 0, key == null ? 0 : key.length);
    }

    /**
     * Construct a new InputStream with the given key
     *
     * @param in the InputStream to wrap
     * @param key the key
     * @param key_off the offset at which the key starts (probably 0)
     * @param key_len the length of the key
     */
    public ARC4InputStream(InputStream in, byte[] key, int key_off, int key_len) {
        super(in);
        if (key_len < 1 || key_len > 32)
            throw new IllegalArgumentException("number of bytes must be between 1 and 32");
        state = new int[256];
        keyIndex = 0;
        outputIndex = 0;
        int i;
        for (i = 0; i < state.length; i++) {
            state[i] = i;
        }
        i = 0;
        int j = 0;
        // Key scheduling permutes the 256-entry state with the key bytes, taken as 0..255 and
        // cycled every key_len bytes. The state is fixed once the constructor returns.
        for (int k = 0; k < state.length; k++) {
            j = (j + state[k] + (key[key_off + i] & 0xff)) % 256;
            int tmp = state[k];
            state[k] = state[j];
            state[j] = tmp;
            i = (i+1) % key_len;
        }
    }

    /**
     * Read a byte from the InputStream, or -1 if the stream has reached the end
     *
     * @return the byte
     * @throws IOException if an error occurs
     */
    public int read() throws IOException {
        int returnValue = super.read();
        // End of input returns before the indices move, so the keystream advances only for bytes
        // actually decrypted.
        if (returnValue < 0)
            return returnValue;
        int[] s = this.state;
        // outputIndex and keyIndex carry the generator's two indices between calls, so the
        // keystream continues across reads. & 0xff is the same as % 256 here.
        int i = outputIndex = (outputIndex + 1) & 0xff;
        int j = keyIndex = (keyIndex + s[i]) & 0xff;
        int tmp = s[i];
        s[i] = s[j];
        s[j] = tmp;
        return (returnValue ^ s[(s[i] + s[j]) & 0xff]) & 0xff;
    }

    /**
     * Read bytes from the InputStream
     *
     * @param b the buffer into which to read
     * @return the number of bytes read, or -1 if the stream has reached the end
     * @throws IOException if an error occurs
     */
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Read bytes from the InputStream
     *
     * @param b the buffer into which to read
     * @param off the offset into the array
     * @param len the number of bytes to read
     * @return the number of bytes read, or -1 if the stream has reached the end
     * @throws IOException if an error occurs
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int n;
        // Bytes go through read() one at a time to keep the keystream in step. If input ends
        // partway, the count read so far is returned, and -1 only when nothing was read.
        for (n = 0; n < len; n++) {
            int i = read();
            if (i < 0)
                return n == 0 ? i : n;
            b[off + n] = (byte)i;
        }
        return len;
    }

    /**
     * Returns <code>false</code>, as no marking is supported
     */
    public boolean markSupported() {
        // Rewinding the source would not rewind the keystream, so the decrypted bytes would no
        // longer line up.
        return false;
    }
}
