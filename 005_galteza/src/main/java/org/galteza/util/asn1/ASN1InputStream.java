package org.galteza.util.asn1;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* A class to assist with reading ASN.1 data from a stream. The
* method {@link #readObject} can be called repeatedly to
* read all the ASN.1 Objects on the stream
*/
public class ASN1InputStream extends FilterInputStream {

    /**
     * Count of bytes consumed through this stream. Both read methods update it, so tell() stays
     * accurate after readFully and readObject too.
     */
    private int bytesRead;
    /**
     * Set when the most recent readObject call read an end-of-contents marker and returned null.
     */
    private boolean endOfContents;

    /**
    * Create an ASN1InputStream the provided bytes as the input
    * @param b the byte array to read from
    */
    public ASN1InputStream(byte[] b) {
        this(new ByteArrayInputStream(b));
    }

    /**
    * Create an ASN1InputStream from the provided stream
    * @param in the stream to read from
    */
    public ASN1InputStream(InputStream in) {
        super(in);
    }

    /**
    * Return the current read position, as the number
    * of bytes read from the start of the stream
    * @return the current read position
    */
    public int tell() {
        return bytesRead;
    }

    /** Read the next unsigned octet from the stream, or return -1 if the end of the stream has been reached*/
    public int read() throws IOException {
        int b = super.read();
        if (b>=0)
            bytesRead++;
        return b;
    }

    /** Read bytes from the stream into <code>buf</code> at offset <code>off</code>.
    * @return the number of bytes actually read, or -1 if the end of the stream was reached
    */
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = super.read(buf, off, len);
        if (n>=0)
            bytesRead += n;
        return n;
    }

    /** Attempt to read <code>len</code> bytes from the stream into <code>buf</code> at offset <code>off</code>.
    * @return the number of bytes actually read, which is less than <code>len</code> if the end of the stream was reached
    */
    public int readFully(byte[] buf, int off, int len) throws IOException {
        int total = 0;
        // Loops because a single read may return fewer bytes than asked for. It stops early only
        // at the end of the stream.
        while (total<len) {
            int n = read(buf, off+total, len-total);
            if (n<0) {
                break;
            } else
                total += n;
        }
        return total;
    }

    int readRequiredByte() throws IOException {
        int b = read();
        if (b<0) 
            throw new EOFException();
        else
            return b;
    }

    /**
     * Read the next {@link ASN1Object} from the stream, or return <code>null</code> if there are no more objects.
     */
    public ASN1Object readObject() throws IOException {
        endOfContents = false;

        int b = readRequiredByte();
        // Only the context-specific class (top two bits 10) is handled as tagged. Other classes
        // are dispatched by their tag number below.
        boolean tagged    = (b&0xC0)==0x80;
        boolean primitive = (b&0x20)==0x00;

        int type = 0;
        // Each following byte adds 7 bits, and a byte with a clear top bit ends the number. For
        // example, bytes 1F 81 00 give type 128.
        if ((b&0x1F)==0x1F) { // High tag number form, 7 bits per byte
            b = readRequiredByte();
            while ((b&0x80) != 0) {
                type = (type<<7) + (b&0x7F);
                b = readRequiredByte();
            }
            type = (type<<7) + (b&0x7F);
        } else {
            type = b & 0x1F;
        }

        int length;
        b = readRequiredByte();
        // 0x80 marks indefinite length, reported as -1. The content then runs until an
        // end-of-contents marker.
        if (b==0x80) {
            length = -1;
        } else if ((b&0x80) != 0) {
            int ll = b & 0x7F;
            length = 0;
            for (int i=0;i<ll;i++)
                length = (length << 8) + readRequiredByte();
            if (ll>4 || length<0)
                throw new IOException("Length > 2^31 not supported (ll="+ll+")");
        } else {
            length = b;
        }

        if (tagged) {
            // A primitive tagged value has no inner tag, so its raw content is kept as an octet
            // string.
            if (primitive) {
                ASN1Object data = ASN1String.parse(this, length, ASN1Object.TYPE_OCTETSTRING);
                return new ASN1TaggedObject(type, false, data);
            } else {
                return ASN1TaggedObject.parse(this, length, type);
            }
        } else {
            switch (type) {
            // Tag 0 is end-of-contents. Its length byte has already been consumed above.
            case 0:
                endOfContents = true;
                return null;
            case ASN1Object.TYPE_BOOLEAN:
                return ASN1Boolean.readBoolean(this, length);
            case ASN1Object.TYPE_INTEGER:
                return ASN1Integer.readInteger(this, length);
            case ASN1Object.TYPE_ENUMERATED:
                return ASN1Enumerated.readEnumerated(this, length);
            case ASN1Object.TYPE_BITSTRING:
            case ASN1Object.TYPE_NUMERICSTRING:
            case ASN1Object.TYPE_PRINTABLESTRING:
            case ASN1Object.TYPE_VIDEOTEXSTRING:
            case ASN1Object.TYPE_IA5STRING:
            case ASN1Object.TYPE_VISIBLESTRING:
            case ASN1Object.TYPE_GENERALIZEDTIME:
            case ASN1Object.TYPE_OCTETSTRING:
            case ASN1Object.TYPE_UTF8STRING:
            case ASN1Object.TYPE_BMPSTRING:
            case ASN1Object.TYPE_UTCTIME:
            case ASN1Object.TYPE_T61STRING:
            case ASN1Object.TYPE_UNIVERSALSTRING:
                return ASN1String.parse(this, length, type);
            case ASN1Object.TYPE_SEQUENCE:
                return ASN1Sequence.parse(this, length);
            case ASN1Object.TYPE_SET:
                return ASN1Set.parse(this, length);
            case ASN1Object.TYPE_OID:
            case ASN1Object.TYPE_RELATIVEOID:
                return ASN1Oid.parse(this, length, type);
            case ASN1Object.TYPE_NULL:
                return ASN1Object.NULL;
            default:
                throw new IOException("Unknown type "+type);
            }
        }
    }
}
