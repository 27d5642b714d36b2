/*
 * Writes each byte as two lowercase hex digits, high nibble first, so 0xAB becomes "ab"; close
 * does nothing and leaves the wrapped stream open.
 */
package org.galteza.pdf2;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class HexOutputStream extends FilterOutputStream {
        public void write(int c) throws IOException {
                super.write(Character.forDigit((c>>4)&0xf, 16));
                super.write(Character.forDigit((c   )&0xf, 16));
        }

        HexOutputStream(OutputStream out) {
                super(out);
        }

        public void close() {}
}
