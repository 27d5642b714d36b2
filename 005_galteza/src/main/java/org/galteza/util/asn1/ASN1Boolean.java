package org.galteza.util.asn1;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * An ASN.1 Boolean, as used in ASN.1 certificates.
 * The static header is used wherever possible to avoid creation and
 * modification of extra instances, so to get a boolean true/false,
 * use either ASN1Boolean.TRUE/ASN1Boolean.FALSE
 */
public class ASN1Boolean extends ASN1Object { 
    private static final long serialVersionUID = -1537790746758339350L;

    /** An ASN1Boolean true */
    public static final ASN1Boolean TRUE = new ASN1Boolean();

    /** An ASN1Boolean false */
    public static final ASN1Boolean FALSE = new ASN1Boolean();

    /**
     * Private so that TRUE and FALSE are the only instances. writeContent and toString rely on
     * comparing by identity.
     */
    private ASN1Boolean() {
    }

    public int getType() {
        return TYPE_BOOLEAN;
    }
    int contentLength() {
        return 1;
    }
    void writeContent(OutputStream out) throws IOException {
        out.write(this==TRUE ? 0xFF : 0x00);
    }

    /**
     * Only a one-byte content is accepted. Indefinite length (-1) or any other length throws.
     */
    static ASN1Object readBoolean(InputStream in, int length) throws IOException {
        if (length==1) {
            // Any nonzero content byte reads as TRUE. The shared instances are returned rather
            // than new ones.
            int b = in.read();
            if (b<0)
                throw new EOFException();
            else if (b==0)
                return FALSE;
            else
                return TRUE;
        } else
            throw new IOException("Invalid length "+length);
    }

    public String toString() {
        return this==TRUE?"TRUE":"FALSE";
    }

}
