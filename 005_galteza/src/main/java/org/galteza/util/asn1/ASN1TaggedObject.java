/*
 * Wraps one object under a context-specific tag number, either explicitly or implicitly. When
 * explicit, the inner object's full encoding, including its own header, forms the content. When
 * implicit, only the inner content is written under this tag. contentLength and writeContent
 * choose between the two from the explicit flag, and isConstructed reports the parsed flag.
 */
package org.galteza.util.asn1;

import java.io.IOException;
import java.io.OutputStream;

public class ASN1TaggedObject extends ASN1Object {
    private static final long serialVersionUID = 3506701569494978196L;
    private final int tag;
    private final ASN1Object object;
    private final boolean explicit, parsed;

    public ASN1TaggedObject(int tag, boolean explicit, ASN1Object object) {
        // With explicit false, a null object fails in isConstructed with a NullPointerException.
        // With explicit true, the short-circuit skips that call and the four-argument constructor
        // throws IllegalArgumentException.
        this(tag, explicit, object, explicit || object.isConstructed());  // "Constructed" if explicit, else based on type of original object
    }

    // Unchecked variant; the leading flag only selects this overload, which accepts a null object
    ASN1TaggedObject(boolean allowNull, int tag, boolean explicit, ASN1Object object, boolean parsed) {
        this.tag = tag;
        this.explicit = explicit;
        this.object = object;
        this.parsed = parsed;
    }

    public ASN1TaggedObject(int tag, boolean explicit, ASN1Object object, boolean parsed) {
        this.tag = tag;
        this.explicit = explicit;
        this.object = object;
        if (object==null) {
        	throw new IllegalArgumentException("Object is null");
        }
        this.parsed = parsed;
    }

    public int getType() {
        // Sets the context-specific class bit: tag 0 gives 0x80, and tag 3 gives 0x83.
        return 0x80 | tag;
    }

    public int getTag() {
        return tag;
    }

    boolean isConstructed() {  // ie if the type contains other types, whether it's explicit or not
        return parsed;
    }
    
    public boolean isExplicit() {
        return explicit;
    }

    int contentLength() {
        return explicit ? object.totalLength() : object.contentLength();
    }
    
    void writeContent(OutputStream o) throws IOException {
        if (explicit) {
            object.write(o);
        } else {
            object.writeContent(o);
        }
    }

    /**
     * A single object that fills all dl bytes is taken as explicit. If bytes remain, every object
     * up to the end is gathered into a sequence and marked implicit. Either way the result is
     * flagged as constructed.
     */
    static ASN1Object parse(ASN1InputStream dis, int dl, int t) throws IOException {
        int i = dis.tell();
        ASN1Object o = dis.readObject();
        boolean explicit = false;
        if (dis.tell() < i+dl) {
            ASN1Sequence seq = new ASN1Sequence();
            seq.add(o);
            while (dis.tell() < i+dl) {
                seq.add(dis.readObject());
            }
            o = seq;
        } else {
        	explicit = true;
        }
        return new ASN1TaggedObject(t, explicit, o, true);
    }

    public ASN1Object get() {
        return object;
    }

    /**
     * An explicit object is wrapped as a one-element set, and an implicit sequence is turned into
     * a set over its read-only element list.
     */
    public ASN1Set getImplicitSet() {
        if (object == null) {
            return null;
        } else if (isExplicit()) {
            return new ASN1Set(object);
        } else if (object instanceof ASN1Set) {
            return (ASN1Set)object;
        } else if (object instanceof ASN1Sequence) {
            return new ASN1Set(((ASN1Sequence)object).all());
        } else {
            throw new ClassCastException(object.getClass().toString());
        }
    }

    public ASN1Sequence getImplicitSequence() {
        if (object == null) {
            return null;
        } else if (isExplicit()) {
            return new ASN1Sequence(object);
        } else if (object instanceof ASN1Sequence) {
            return (ASN1Sequence)object;
        } else {
            throw new ClassCastException(object.getClass().toString());
        }
    }

    public String toString() {
        return "<"+tag+">"+object;
    }
}
