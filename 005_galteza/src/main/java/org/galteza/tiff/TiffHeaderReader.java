/*
 * Validates a TIFF header and then reads typed values from the underlying stream. The constructor
 * reads the two-byte byte-order mark, sets the stream's endianness from it, and checks for the
 * version value 42. Every later read therefore uses the file's byte order, starting just past
 * these four bytes. Callers then seek and read field values through the thin wrappers.
 */
package org.galteza.tiff;

import java.io.IOException;

import org.galteza.util.BackedInputStream;

class TiffHeaderReader {
    private BackedInputStream stream;
    
    TiffHeaderReader(BackedInputStream in) throws IOException {
        this.stream = in;
        // Both marks have two equal bytes, so they read the same before the byte order is known.
        int magic = readUnsignedShort();
        if (magic==0x4D4D) {
            in.setBigEndian(true);
        } else if (magic==0x4949) {
            in.setBigEndian(false);
        } else {
            throw new IOException("TIFF: not a TIFF image - no magic number");
        }
        if (readUnsignedShort()!=42)
            throw new IOException("TIFF: Not a TIFF image - no version marker");
    }
    
    long getPosition() {
        return stream.tell();
    }

    void seek(long offset) throws IOException {
        stream.seek(offset);
    }
    
    int readByte() throws IOException {
        return stream.readeof();
    }
    
    int readUnsignedShort() throws IOException {
        return stream.readUShort();
    }

    int readSignedInt() throws IOException {
        return stream.readInt();
    }

    int readSignedByte() throws IOException {
        return (byte)stream.readeof();
    }

    int readSignedShort() throws IOException {
        return stream.readShort();
    }
    
    int readInt() throws IOException {
        return stream.readInt();
    }

    double readUnsignedRational() throws IOException {
        double n,d;
        // Masking keeps each 32-bit half unsigned, so 0xFFFFFFFF becomes 4294967295 rather than
        // -1; a zero denominator yields infinity or NaN.
        n = (stream.readInt() & 0x0ffffffffL);
        d = (stream.readInt() & 0x0ffffffffL);
        return n / d;
    }
    
    double readSignedRational() throws IOException {
        int n,d;
        n = stream.readInt();
        d = stream.readInt();
        return (double)n/(double)d;
    }
    
    double readFloat() throws IOException {
        return (double)stream.readIEEEFloat();
    }
    
    double readDouble() throws IOException {
        return stream.readIEEEDouble();
    }

    void readFully(byte b[], int offset, int length) throws IOException {
        stream.readFully(b, offset, length);
    }

    BackedInputStream getStream() {
        return stream;
    }
}
