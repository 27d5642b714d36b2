/*
 * Holds a content type OID and its content under explicit tag [0]. getInstance builds one from
 * another sequence's values, and getContent unwraps the tag, rewrapping enveloped content.
 */
package org.galteza.util.asn1;

/**
 * A PKCS#7 ContentInfo: a content type and the content, explicitly tagged [0]. Enveloped data
 * is read as {@link EnvelopedData}.
 */
public class ContentInfo extends ASN1Sequence {
    private static final long serialVersionUID = 1L;

    public ContentInfo(ASN1Oid type, ASN1Object content) {
        add(type);
        add(new ASN1TaggedObject(0, true, content));
    }

    private ContentInfo(ASN1Sequence seq) {
        super(seq.values);
    }

    public static ContentInfo getInstance(ASN1Object o) {
        return o instanceof ContentInfo ? (ContentInfo)o : new ContentInfo((ASN1Sequence)o);
    }

    public ASN1Oid getContentType() {
        return (ASN1Oid)get(0);
    }

    public ASN1Object getContent() {
        // A ContentInfo can carry only its type, so with fewer than two members there is no
        // content and null is returned.
        if (size() < 2) return null;
        ASN1Object c = ((ASN1TaggedObject)get(1)).get();
        if (ASN1Oid.ENVELOPEDDATA.equals(getContentType()) && !(c instanceof EnvelopedData)) {
            c = new EnvelopedData((ASN1Sequence)c);
        }
        return c;
    }
}
