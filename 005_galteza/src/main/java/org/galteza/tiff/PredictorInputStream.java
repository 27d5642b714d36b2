/*
 * Decodes predicted image rows. Each row is read whole from the wrapped stream, undone against the
 * previous decoded row and the bytes to its left, and then handed out by read until used up, when
 * the next row is decoded. Predictor values of 10 and up expect a PNG filter-type byte before each
 * row; lower values undo TIFF horizontal differencing.
 */
package org.galteza.tiff;

import java.io.IOException;
import java.io.InputStream;

/**
 * Undoes a TIFF (2) or PNG (10 and up) predictor, row by row.
 */
public class PredictorInputStream extends InputStream {

    private final InputStream in;
    private final int predictor, bpp, rowLength;
    private byte[] row, prev;
    private int pos;

    /** A TIFF horizontal-differencing predictor */
    public PredictorInputStream(InputStream in, int columns, int bitsPerComponent, int colors) {
        this(in, 2, columns, bitsPerComponent, colors);
    }

    public PredictorInputStream(InputStream in, int predictor, int columns, int bitsPerComponent, int colors) {
        this.in = in;
        this.predictor = predictor;
        // Bytes per whole pixel, at least 1, so sub-byte samples are differenced against the
        // previous byte; 8 bits times 3 colours gives 3.
        this.bpp = Math.max(1, (bitsPerComponent * colors + 7) / 8);
        this.rowLength = (columns * colors * bitsPerComponent + 7) / 8;
        this.row = new byte[rowLength];
        this.prev = new byte[rowLength];
        // Starting at the row end makes the first read decode a row.
        this.pos = rowLength;
    }

    public int read() throws IOException {
        if (pos == rowLength && !nextRow()) return -1;
        return row[pos++] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            if (pos == rowLength && !nextRow()) break;
            int k = Math.min(len - n, rowLength - pos);
            System.arraycopy(row, pos, b, off + n, k);
            pos += k;
            n += k;
        }
        return n == 0 && len > 0 ? -1 : n;
    }

    private boolean nextRow() throws IOException {
        int type = predictor >= 10 ? in.read() : 2;
        if (type < 0) return false;
        // Swapping the buffers leaves the last decoded row in prev; before the first row prev is
        // all zeros, so Up adds 0.
        byte[] t = prev;
        prev = row;
        row = t;
        int n = 0;
        while (n < rowLength) {
            int k = in.read(row, n, rowLength - n);
            if (k < 0) break;
            n += k;
        }
        if (n == 0) return false;
        for (int i = 0; i < rowLength; i++) {
            // row[i - bpp] is already decoded, because i runs forward.
            int left = i >= bpp ? row[i - bpp] & 0xff : 0;
            int up = prev[i] & 0xff;
            int upleft = i >= bpp ? prev[i - bpp] & 0xff : 0;
            int x = row[i] & 0xff;
            // TIFF predictors use case 1, adding the left byte; PNG type 0 falls to default and
            // keeps the byte as read.
            switch (predictor >= 10 ? type : 1) {
                case 1: x += left; break;
                case 2: x += up; break;
                case 3: x += (left + up) >> 1; break;
                case 4: {
                    // Paeth picks the neighbour closest to left + up - upleft, preferring left,
                    // then up. With left 10, up 20 and upleft 5, p is 25 and the distances are 15,
                    // 5 and 20, so up is chosen.
                    int p = left + up - upleft, pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upleft);
                    x += (pa <= pb && pa <= pc) ? left : (pb <= pc ? up : upleft);
                    break;
                }
                default: break;
            }
            row[i] = (byte)x;
        }
        pos = 0;
        return true;
    }

    public void close() throws IOException {
        in.close();
    }
}
