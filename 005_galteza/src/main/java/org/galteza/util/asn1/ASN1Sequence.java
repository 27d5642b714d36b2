/*
 * Holds an ordered list of ASN.1 objects written as a constructed SEQUENCE. Its content length is
 * the sum of each child's full encoded length, and writeContent emits the children in list order.
 * parse reads children until the declared content length is used up, and the typed getters cast
 * elements for callers.
 */
package org.galteza.util.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ASN1Sequence extends ASN1Object {
    private static final long serialVersionUID = -5282465306193889387L;

    protected final List values;
    
    public ASN1Sequence() {
        values = new ArrayList();
    }

    public ASN1Sequence(ASN1Object val) {
        values = new ArrayList(1);
        values.add(val);
    }

    public ASN1Sequence(ASN1Object val, ASN1Object val2) {
        values = new ArrayList(2);
        values.add(val);
        values.add(val2);
    }

    public ASN1Sequence(ASN1Object[] vals) {
        values = new ArrayList(vals.length);
        for (int i=0;i<vals.length;i++) {
            values.add(vals[i]);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes made through either are
     * seen by both.
     */
    public ASN1Sequence(List vals) {
        values = vals;
    }
    
    public int getType() {
        return TYPE_SEQUENCE;
    }
    
    boolean isConstructed() { 
        return true;
    }
    
    int contentLength() {
        int o = 0;
        for(int i=0;i<values.size();i++) {
            o += get(i).totalLength();
        }
        return o;
    }

    void writeContent(OutputStream o) throws IOException {
        for(int i=0;i<values.size();i++) {
            ((ASN1Object)values.get(i)).write(o);
        }
    }

    static ASN1Object parse(ASN1InputStream dis, int l) throws IOException {
        ASN1Sequence seq = new ASN1Sequence(); 
        int i = dis.tell();
        ASN1Object o;
        // Stops once the stream has moved l bytes past the start offset, or when readObject
        // returns null.
        while (dis.tell()-i < l && (o = dis.readObject()) != null) {
            seq.values.add(o);
        }
        return seq;
    }
    
    public int size() {
        return values.size();
    }
    
    public ASN1Object get(int i) {
        return (ASN1Object)values.get(i);
    }

    public ASN1Sequence getSequence(int i) {
        return (ASN1Sequence)values.get(i);
    }
    
    public ASN1Set getSet(int i) {
        return (ASN1Set)values.get(i);
    }

    /**
     * Returns the first element that is a tagged object with this tag. If none matches, it returns
     * a placeholder with a null object, whose get(), getImplicitSet and getImplicitSequence return
     * null.
     */
    public ASN1TaggedObject getTaggedObject(int tag) {
        for (int i=0;i<values.size();i++) {
            ASN1Object v = (ASN1Object)values.get(i);
            if (v instanceof ASN1TaggedObject) {
                ASN1TaggedObject t = (ASN1TaggedObject)v;
                if (t.getTag() == tag) {
                    return t;
                }
            }
        }
        return new ASN1TaggedObject(true, tag, false, null, false); // Return an empty/null value if we don't find it
    }

    public ASN1Sequence addAll(ASN1Object[] val) {
        values.addAll(Arrays.asList(val));
        return this;
    }
    
    public ASN1Sequence addAll(List val) {
        values.addAll(val);
        return this;
    }
    
    public ASN1Sequence add(ASN1Object val) {
        values.add(val);
        return this;
    }

    public ASN1Sequence remove(int i) {
        values.remove(i);
        return this;
    }
    
    /**
     * A read-only view of the live list, so later additions show through it.
     */
    public List all() {
        return Collections.unmodifiableList(values);
    }

    public String toString() {
        return values.toString();
    }
}
