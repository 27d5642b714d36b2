package org.galteza.util.asn1;

/**
 * PKCS#7 EnvelopedData: content encrypted with a key that is itself encrypted for each
 * recipient.
 */
public class EnvelopedData extends ASN1Sequence {
    private static final long serialVersionUID = 1L;

    EnvelopedData(ASN1Sequence seq) {
        super(seq.values);
    }

    /**
     * @param contentType the type of the encrypted content
     * @param algorithm the content encryption algorithm
     * @param params its parameters, e.g. the initialisation vector
     * @param encrypted the encrypted content
     * @param recipients one entry for each recipient
     */
    public EnvelopedData(ASN1Oid contentType, ASN1Oid algorithm, ASN1Object params, byte[] encrypted, RecipientInfo[] recipients) {
        add(new ASN1Integer(0));
        add(new ASN1Set(new java.util.ArrayList(java.util.Arrays.asList((Object[])recipients))));
        add(new ASN1Sequence(new ASN1Object[] { contentType, new ASN1Sequence(algorithm, params), new ASN1TaggedObject(0, false, new ASN1String(encrypted)) }));
    }

    private ASN1Sequence encryptedContentInfo() {
        return (ASN1Sequence)get(2);
    }

    public int getNumRecipients() {
        return ((ASN1Sequence)get(1)).size();
    }

    public RecipientInfo getRecipientInfo(int i) {
        return RecipientInfo.getInstance(((ASN1Sequence)get(1)).get(i));
    }

    public ASN1Oid getEncryptionAlgorithm() {
        return (ASN1Oid)((ASN1Sequence)encryptedContentInfo().get(1)).get(0);
    }

    /** The parameters of the algorithm if they are an octet string (an IV), else null */
    public byte[] getEncryptionAlgorithmParams() {
        ASN1Sequence alg = (ASN1Sequence)encryptedContentInfo().get(1);
        return alg.size() > 1 && alg.get(1) instanceof ASN1String ? ((ASN1String)alg.get(1)).getBytes() : null;
    }

    public byte[] getEncryptedContent() {
        ASN1Object t = encryptedContentInfo().get(2);
        ASN1Object c = t instanceof ASN1TaggedObject ? ((ASN1TaggedObject)t).get() : t;
        if (c instanceof ASN1String) return ((ASN1String)c).getBytes();
        // constructed octet strings hold their content in pieces
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ASN1Sequence parts = (ASN1Sequence)c;
        for (int i = 0; i < parts.size(); i++) {
            byte[] b = ((ASN1String)parts.get(i)).getBytes();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }
}
