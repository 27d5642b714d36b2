package org.galteza.util.asn1;

import java.io.IOException;
import java.util.List;

/**
 * An ASN.1 SET: a sequence with the SET tag.
 */
public class ASN1Set extends ASN1Sequence {
    private static final long serialVersionUID = 1L;

    public ASN1Set() {
    }

    public ASN1Set(ASN1Object val) {
        super(val);
    }

    public ASN1Set(List vals) {
        super(vals);
    }

    /** The members, as a list that can be changed */
    List d() {
        return values;
    }

    public int getType() {
        return TYPE_SET;
    }

    static ASN1Object parse(ASN1InputStream dis, int l) throws IOException {
        return new ASN1Set(((ASN1Sequence)ASN1Sequence.parse(dis, l)).values);
    }
}
