package org.galteza.util.asn1;

import java.io.IOException;
import java.math.BigInteger;

/** 
 * An ASN.1 Enumeration. This has exactly the same semantics as
 * {@link ASN1Integer} with the exception that it is identified
 * with a different type value. You can use {@link #get()} to fetch
 * a BigInteger representation, or {@link #intValue()} for an int.
 *
 * @see ASN1Integer
 */
public class ASN1Enumerated extends ASN1Integer {
    private static final long serialVersionUID = 5092532893048434180L;

    /** 
    * Create an enumeration.
    */
    public ASN1Enumerated(BigInteger i) {
        super(i);
    }
    /** 
    * Create an enumeration.
    */
    public ASN1Enumerated(long i) {
        super(i);
    }
    public int getType() {
        return TYPE_ENUMERATED;
    }
    
    static ASN1Object readEnumerated(ASN1InputStream in, int length) throws IOException {
        // The content is parsed exactly as an INTEGER, then the value is rewrapped so getType
        // reports TYPE_ENUMERATED instead of TYPE_INTEGER.
        return new ASN1Enumerated(((ASN1Integer)ASN1Integer.readInteger(in, length)).get());
    }
}
