package org.galteza.util.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An ASN.1 string type: OCTET STRING, BIT STRING, the character strings and the times. The
 * content is kept as its bytes.
 */
public class ASN1String extends ASN1Object {
    private static final long serialVersionUID = 1L;

    private final int type;
    private final byte[] data;

    /** An OCTET STRING */
    public ASN1String(byte[] data) {
        this(data, TYPE_OCTETSTRING);
    }

    public ASN1String(byte[] data, int type) {
        this.data = data;
        this.type = type;
    }

    static ASN1Object parse(ASN1InputStream dis, int length, int type) throws IOException {
        byte[] b = new byte[length];
        dis.readFully(b, 0, length);
        return new ASN1String(b, type);
    }

    public int getType() {
        return type;
    }

    public byte[] getBytes() {
        return data;
    }

    int contentLength() {
        return data.length;
    }

    void writeContent(OutputStream out) throws IOException {
        out.write(data);
    }

    /** The text of a character string or time */
    public String toString() {
        if (type == TYPE_BMPSTRING) return new String(data, StandardCharsets.UTF_16BE);
        if (type == TYPE_UTF8STRING) return new String(data, StandardCharsets.UTF_8);
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
