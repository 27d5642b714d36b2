/*
 * Decodes ASCII85 text read from an underlying stream into bytes, one five-character group per
 * fillQueue call, pushing each group's decoded bytes onto the queue inherited from
 * ByteQueueInputStream.
 */
package org.galteza.pdf2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.galteza.util.ByteQueueInputStream;

class ASCII85InputStream extends ByteQueueInputStream {

    ASCII85InputStream(InputStream in) { 
        super(in, 4); 
    }

    public void fillQueue(int n) throws IOException {
        // Padding with 'u' lets a short final group decode as if it were full; only the first
        // count bytes are then pushed.
        final int[] c = new int[] { 'u', 'u', 'u', 'u', 'u' };
        int count = 4;
        int i = 0;
        while (i < 5) {
            int ch;
            do {
                ch = in.read();
            } while(ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t');

            if (ch == 'z') {
                if (i == 0) {
                    // A 'z' stands for a whole group of zeros, so all five digits become '!',
                    // which has digit value 0.
                    c[0] = c[1] = c[2] = c[3] = c[4] = '!';
                    break;
                } else {
                    throw new IOException("Unexpected 'z' in ASCII85 Stream");
                }
            } else if (ch == '~') {
                if (in.read() == '>') {
                    // A final group of i characters decodes to i-1 bytes
                    count = i - 1;
                    break;
                } else {
                    throw new IOException("Unexpected '~' in ASCII85 Stream");
                }
            } else if (ch == -1) {
                // A clean EOF between groups pushes nothing.
                if (i == 0) {
                    return;
                } else {
                    throw new EOFException("Unexpected EOF in ASCII85 Stream");
                }
            }
            c[i++] = ch;
        }
        int bs = 0;
        for (i = 0; i < 5; i++) {
            // Digits are base 85, most significant first; int arithmetic keeps the low 32 bits,
            // which hold the four bytes.
            bs = (bs * 85) + (c[i] - '!');
        }
        if (count > 0) push((byte)((bs >> 24) & 255));
        if (count > 1) push((byte)((bs >> 16) & 255));
        if (count > 2) push((byte)((bs >> 8) & 255));
        if (count > 3) push((byte)(bs & 255));
    }
}
