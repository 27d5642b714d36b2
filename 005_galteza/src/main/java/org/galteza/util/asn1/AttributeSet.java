package org.galteza.util.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>RFC2315 <code>Attribute</code>. It's usually used for attribute sets,
 * so there's a wrapper class here to allow maps to be accessed in a more convenient
 * manner. If the set contains just a single <code>Attribute</code>, 
 * rather than multiples then call <code>get</code> directly, although
 * you'll have to provide the first element in the result set yourself, eg:</p>
 *
 * <blockquote><pre>
 *   ASN1Set set = attr.get(oid);
 *   ASN1Object obj = set.get(0);
 *   ...
 * </pre></blockquote>
 *
 * <p>which isn't the end of the world.</p>
 */
public class AttributeSet extends ASN1Set {

    private static final long serialVersionUID = 6047530808602406307L;

    /**
     * Returns the argument itself when it already is an AttributeSet. Anything else must be an
     * ASN1Set, or the cast in the constructor throws ClassCastException.
     */
    static AttributeSet getInstance(ASN1Object obj) {
        return (obj instanceof AttributeSet) ? (AttributeSet)obj : new AttributeSet(obj);
    }

    private AttributeSet(ASN1Object obj) {
        super(((ASN1Set)obj).values);
    }

    public AttributeSet() {
    }

    /**
     * Get an entry from the map based on its OID. Note that you can get
     * several attributes with the same OID in an ASN1Set, so you're expected to
     * know if you're not expecting multiples and handle this yourself.
     */
    public ASN1Set get(ASN1Oid oid) {
        // Each element is an Attribute SEQUENCE with an OID at index 0 and a SET of values at
        // index 1. Only the first match is returned; null means the OID is absent.
        for (int i = 0; i < size(); i++) {
            ASN1Sequence attr = (ASN1Sequence)get(i);
            if (oid.equals(attr.get(0))) {
                return (ASN1Set)attr.get(1);
            }
        }
        return null;
    }

    /**
     * Add an attribute to the set. Overwrite any existing element with the same OID
     */
    public void put(ASN1Oid oid, ASN1Set data) {
        for (int i = 0; i < size(); i++) {
            ASN1Sequence attr = (ASN1Sequence)get(i);
            if (oid.equals(attr.get(0))) {
                // Replaces the value set of the first matching attribute in place, so that
                // attribute keeps its position in the set.
                attr.remove(1);
                attr.add(data);
                return;
            }
        }
        d().add(new ASN1Sequence(oid, data));
    }

    /**
     * Remove the first attribute with the given OID.
     */
    public void remove(ASN1Oid oid) {
        for (int i = 0; i < size(); i++) {
            ASN1Sequence attr = (ASN1Sequence)get(i);
            if (oid.equals(attr.get(0))) {
                // Returning straight after the removal keeps the loop index valid. Later
                // attributes with the same OID stay.
                d().remove(i);
                return;
            }
        }
    }

    /**
     * Return a <code>List</code> of all the attribute OIDs in this Set
     */
    public List keySet() {
        // One entry per attribute, in set order, so an OID repeated in the set appears more than
        // once.
        List l = new ArrayList();
        for  (int i = 0; i < size(); i++) {
            ASN1Sequence attr = (ASN1Sequence)get(i);
            l.add(attr.get(0));
        }
        return l;
    }

}
