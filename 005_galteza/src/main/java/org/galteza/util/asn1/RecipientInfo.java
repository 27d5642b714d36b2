/*
 * Builds or wraps a PKCS #7 RecipientInfo sequence of four positional elements: version, an
 * issuer-and-serial-number sequence, a key-encryption algorithm identifier, and the encrypted key.
 * Each getter reads its element back by index and casts it, so a wrapped sequence in another
 * layout fails with ClassCastException.
 */
package org.galteza.util.asn1;

import java.io.IOException;
import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * An <code>RecipientInfo</code>, defined in RFC2315 ("PKCS #7") and
 * required in a <code>EnvelopedData</code>.
 */
public class RecipientInfo extends ASN1Sequence {

    private static final long serialVersionUID = -4062647776928025826L;

    static RecipientInfo getInstance(ASN1Object o) {
        if (o instanceof RecipientInfo) {
            return (RecipientInfo)o;
        } else {
            return new RecipientInfo(o);
        }
    }

    private RecipientInfo(ASN1Object o) {
        super(((ASN1Sequence)o).values);
    }

    public RecipientInfo(X500Principal issuer, BigInteger serial, ASN1Oid algorithm, byte[] sig) {
        add(new ASN1Integer(0)); // This is the version
		ASN1Sequence ias = new ASN1Sequence();
        try {
            // The issuer's DER encoding is parsed back into an ASN1Object, so the name is nested
            // as a structure rather than as raw bytes; a parse failure becomes an unchecked
            // RuntimeException.
            ASN1InputStream in = new ASN1InputStream(issuer.getEncoded());
            ias.add(in.readObject());
            in.close();
            ias.add(new ASN1Integer(serial));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
		add(ias);
        // The algorithm identifier is the OID followed by the NULL parameters object.
        add(new ASN1Sequence(algorithm, NULL));
        add(new ASN1String(sig));
    }

    public int getVersion() {
        return ((ASN1Integer)get(0)).intValue();
    }

    public X500Principal getIssuer() {
        ASN1Sequence seq = (ASN1Sequence)get(1);
        // The name is re-encoded from the first element of the issuer-and-serial sequence, which
        // undoes the parsing done in the constructor.
        return new X500Principal(seq.get(0).getEncoded());
    }

    public BigInteger getSerialNumber() {
        return ((ASN1Integer)((ASN1Sequence)get(1)).get(1)).get();
    }

    public ASN1Oid getKeyEncryptionAlgorithm() {
        return (ASN1Oid)((ASN1Sequence)get(2)).get(0);
    }

    public byte[] getEncryptedKey() {
        return ((ASN1String)get(3)).getBytes();
    }

    public String toString() {
        // Only the length of the encrypted key is printed, not its bytes.
        return "{recipientInfo: version="+getVersion()+" is={"+getIssuer()+"} sn="+getSerialNumber()+" da="+getKeyEncryptionAlgorithm()+" dig="+getEncryptedKey().length+"}";
    }

}
