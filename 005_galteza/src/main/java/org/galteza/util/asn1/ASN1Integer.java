package org.galteza.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/** 
 * An ASN.1 Integer, as used in ASN.1 certificates.
 * Integers are stored internally as BigIntegers. Note
 * this class does not extend {@link Number} - see
 * {@link #get()} for a way to fetch the underlying
 * Number value
 */
public class ASN1Integer extends ASN1Object {
    private static final long serialVersionUID = -6298709153465608149L;

    private final BigInteger value;

    /** 
    * Create an integer
    */
    public ASN1Integer(long i) {
        this(BigInteger.valueOf(i));
    }
    /** 
    * Create an integer
    */
    public ASN1Integer(BigInteger i) {
        this.value = i;
    }
    public int getType() {
        return TYPE_INTEGER;
    }
    private byte[] toBytes() {
        // Minimal big-endian two's complement, e.g. 128 gives 00 80 and -1 gives FF.
        return value.toByteArray();
    }
    int contentLength() {
        // Recomputed on every call, and write calls both this and writeContent, so the array is
        // built twice per write.
        return toBytes().length;
    }
    void writeContent(OutputStream out) throws IOException {
        out.write(toBytes());
    }

    static ASN1Object readInteger(ASN1InputStream in, int length) throws IOException {
        byte b[] = readContent(in, length);
        if (b.length==0)
            throw new IOException("Invalid length "+length);
        // new BigInteger(byte[]) reads the content as signed two's complement, the inverse of
        // toBytes.
        return new ASN1Integer(new BigInteger(b));
    }

    private static byte[] readContent(ASN1InputStream in, int length) throws IOException {
        if (length<0)
            throw new IOException("Invalid length "+length);
        // The buffer is capped at 8192 bytes, so a large declared length allocates only as data
        // actually arrives.
        int chunk = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = length;
        while (remaining>0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            // Input that ends before length bytes arrive throws rather than giving a short value.
            if (n<0)
                throw new EOFException();
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /** 
     * Return the underlying value of this Integer.
     * @return the integer
     */
    public BigInteger get() {
        return value;
    }

    /** 
     * Return the underlying value of this Integer as an int
     * @return the integer as an int
     */
    public int intValue() {
        return value.intValue();
    }

    /**
     * Return the underlying value of this Integer
     */
    public String toString() {
        return value.toString();
    }

    /**
     * Test if two <code>ASN1Integer</code> are equal.
     * <code>o</code> may be another <code>ASN1Integer</code>, a
     * <code>BigInteger</code> (in which case the values are
     * compared) or a <code>Number</code> (in which case the
     * long values are compared)
     */
    public boolean equals(Object o) {
        if (o instanceof BigInteger) {
            return value.equals(o);
        } else if (o instanceof Number) {
            // Any other Number is compared through its long value.
            return ((Number)o).longValue() == (value.longValue());
        } else if (o instanceof ASN1Integer) {
            return value.equals(((ASN1Integer)o).value);
        }
        return false;
    }

    /**
     * Return the integer of this <code>ASN1Object</code>. This is only
     * guaranteed to return the same response if this object is an <code>ASN1Integer</code>,
     * or a <code>BigInteger</code> representing the same value
     */
    public int hashCode() {
        // Values equal under equals share their low 64 bits, so they also share the same intValue.
        return intValue();
    }

}
