package org.galteza.util.asn1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ASN.1 <code>DistinguishedName</code>, or X500Name as it's otherwise
 * known as. Wraps the ASN.1 sequence to provide some useful functions.
 */
public class DistinguishedName extends ASN1Sequence {

    private static final long serialVersionUID = -9010779521801816927L;

    /**
     * Anything that isn't already a DistinguishedName must be an ASN1Sequence, or the
     * constructor's cast throws.
     */
    public static DistinguishedName getInstance(ASN1Object o) {
        if (o instanceof DistinguishedName) {
            return (DistinguishedName)o;
        } else {
            return new DistinguishedName(o);
        }
    }

    private DistinguishedName(ASN1Object o) {
        super(((ASN1Sequence)o).values);
    }

    /**
     * Map this name to a more convenient structure - a simple <code>Map</code>
     * using short fieldnames such as CN, as a key - unless no such field exists, then
     * the OID's numeric representation is used. If the same key occurs more than
     * once in one DN, its value becomes a <code>List</code> of all the values.
     */
    public Map getFields() {
        Map map = new HashMap();
        for (int i = 0; i < size(); i++) {
            // Each RDN is a SET, and only its first type-and-value pair is read. Further pairs in
            // a multi-valued RDN are left out of the map.
            ASN1Sequence rdn = (ASN1Sequence)(((ASN1Set)get(i)).get(0));
            ASN1Oid oid = (ASN1Oid)rdn.get(0);
            String key;
            if (oid.equals(ASN1Oid.PKCS_9_AT_EMAILADDRESS)) {
                key = "email";
            } else if (oid.equals(ASN1Oid.COUNTRYNAME)) {
                key = "C";
            } else if (oid.equals(ASN1Oid.ORGANIZATIONALUNITNAME)) {
                key = "OU";
            } else if (oid.equals(ASN1Oid.ORGANIZATION)) {
                key = "O";
            } else if (oid.equals(ASN1Oid.COMMONNAME)) {
                key = "CN";
            } else if (oid.equals(ASN1Oid.LOCALITYNAME)) {
                key = "L";
            } else if (oid.equals(ASN1Oid.STATEORPROVINCENAME)) {
                key = "ST";
            } else if (oid.equals(ASN1Oid.STREETADDRESS)) {
                key = "STREET";
            } else {
                key = oid.toNumericString();
            }
            // The value must be an ASN1String, otherwise this cast throws ClassCastException.
            String value = ((ASN1String)rdn.get(1)).toString();
            if (map.containsKey(key)) {
                if (map.get(key) instanceof String) {
                    List list = new ArrayList();
                    // put returns the previous String, which goes into the new list first. For
                    // example, OU=A then OU=B gives OU -> [A, B], and a third OU just appends.
                    list.add(map.put(key, list));
                }
                ((List)map.get(key)).add(value);
            } else {
                map.put(key, value);
            }
        }
        return map;
    }
}
