package org.galteza.util.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/** 
 * A base class for ASN.1 objects.
 */
public abstract class ASN1Object implements java.io.Serializable {
    private static final long serialVersionUID = 185232425799432271L;

    /** describes a Boolean type */
    public static final int TYPE_BOOLEAN = 1;

    /** describes an Integer type */
    public static final int TYPE_INTEGER = 2;

    /** describes a Bit string type */
    public static final int TYPE_BITSTRING = 3;

    /** describes an Octet string type */
    public static final int TYPE_OCTETSTRING = 4;

    /** describes a NULL type */
    public static final int TYPE_NULL = 5;

    /** describes an Object Identifier (OID) type */
    public static final int TYPE_OID = 6;

    /** describes an Enumeration type */
    public static final int TYPE_ENUMERATED = 10;
    
    /** describes a UTF8 string type */
    public static final int TYPE_UTF8STRING = 12;

    /** describes a Relative Object Identifier (OID) type */
    public static final int TYPE_RELATIVEOID = 13;

    /** describes a Sequence type */
    public static final int TYPE_SEQUENCE = 16;

    /** describes a Set type */
    public static final int TYPE_SET = 17;

    /** describes a Numeric String type */
    public static final int TYPE_NUMERICSTRING = 18;

    /** describes a Printable String type */
    public static final int TYPE_PRINTABLESTRING = 19;

    /** describes a T.61 String type */
    public static final int TYPE_T61STRING = 20;

    /** describes a Videotex String type */
    public static final int TYPE_VIDEOTEXSTRING = 21;

    /** describes a IA5 String type*/
    public static final int TYPE_IA5STRING = 22;

    /** describes a UTC Time type */
    public static final int TYPE_UTCTIME = 23;

    /** describes a Generalized Time type */
    public static final int TYPE_GENERALIZEDTIME = 24;

    /** describes a Visible (ISO8859-1) String type*/
    public static final int TYPE_VISIBLESTRING = 26;

    /** describes a Universal String type */
    public static final int TYPE_UNIVERSALSTRING = 28;

    /** describes a BMP String type */
    public static final int TYPE_BMPSTRING = 30;

    /** The immutable ASN.1 "NULL" <code>ASN1Object</code> */
    public static final ASN1Object NULL = new ASN1Object() {
        public int getType()         { return TYPE_NULL; }
        int contentLength()      { return 0; }
        void writeContent(OutputStream o) throws IOException { }
        public String toString() { return "NULL"; } 
    };

    /**
     * Return the type of this ASN.1 Object, which will be one of the constants defined
     * in this class, eg {@link #TYPE_BOOLEAN}, {@link #TYPE_INTEGER}, etc.
     */
    public abstract int getType();
    
    /**
     * Returning true sets bit 0x20 in the tag byte written by write.
     */
    boolean isConstructed() {
        return false;
    }

    /**
     * Write the entire ASN1Object to the provided outputstream.
     */
    public void write(OutputStream out) throws IOException {
        // A single tag byte is written, so getType must be below 31. Every TYPE constant here is.
        out.write(getType() | (isConstructed()?0x20:0));
        int len = contentLength();
        // Short form below 128. Otherwise 0x81 to 0x84 gives the count of big-endian length bytes,
        // e.g. 300 is written as 82 01 2C. out.write keeps only the low 8 bits of each shifted
        // value.
        if (len<128) 
            out.write(len);
        else if (len<256) { 
            out.write(0x81);
            out.write(len);
        } else if (len<65536) { 
            out.write(0x82);
            out.write(len>>8);
            out.write(len);
        } else if (len<16777216) {
            out.write(0x83);
            out.write(len>>16);
            out.write(len>>8);
            out.write(len);
        } else {
            out.write(0x84);
            out.write(len>>24);
            out.write(len>>16);
            out.write(len>>8);
            out.write(len);
        }
        // The content follows the header, and its size must match contentLength or a reader loses
        // its place.
        writeContent(out);
    }
    abstract int contentLength();
    abstract void writeContent(OutputStream out) throws IOException;

    /** Return the contents of this Object as a byte array that could be read back with {@link ASN1InputStream#readObject()} */
    public byte[] getEncoded() {
        try {
            // IOExceptions are wrapped unchecked so callers need not handle them.
            ASN1OutputStream out = new ASN1OutputStream(null);
            out.write(this);
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Return the length of the contents of this object plus the length of the fields required to delimit it, as TLVs in asn1 */
    public int encodedLength() {
        // Builds the full encoding on each call, so it costs as much as getEncoded.
        return getEncoded().length;
    }

    /**
     * Size of the tag plus the length field, assuming a one-byte tag. For example, 200 needs the
     * tag, 0x81 and one length byte, giving 3.
     */
    private static int lengthFieldSize(int len) {
        if (len<128)
            return 2;
        else if (len<256)
            return 3;
        else if (len<65536)
            return 4;
        else if (len<16777216)
            return 5;
        else
            throw new IllegalStateException("Too long! "+len);
    }
    /**
     * For example, 200 content bytes give 203.
     */
    int totalLength() {
        int len = contentLength();
        len += lengthFieldSize(len);
        return len;
    }
    
}
