/*
 * Presents itself as a MessageDigest while sending each byte-array and single-byte update both to
 * a wrapped digest and to the signature held by its owner, so one pass over the data feeds a hash
 * and a signature together. Reset and digest calls reach only the wrapped digest. The overridden
 * public methods bypass the engine hooks, which throw if reached.
 */
package org.galteza.pdf2;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.SignatureException;

/**
 The <tt>DualDigest</tt> class is a MessageDigest that, on an update(),
 also updates a specified Signature
*/
class DualDigest extends MessageDigest {
    /**
     * The owner's signature field is read on every update, so whichever signature the owner holds
     * at that moment receives the bytes.
     */
    private final DualDigestOwner owner;
    private final MessageDigest parent;

    DualDigest(DualDigestOwner owner, String algo, MessageDigest parent) {
        super(algo);
        this.owner = owner;
        this.parent = parent;
    }

    @Override protected byte[] engineDigest() {
        throw new UnsupportedOperationException();
    }

    @Override protected int engineDigest(byte[] buf, int offset, int len) {
        throw new UnsupportedOperationException();
    }

    @Override protected int engineGetDigestLength() {
        throw new UnsupportedOperationException();
    }

    @Override protected void engineReset() {
        throw new UnsupportedOperationException();
    }

    @Override protected void engineUpdate(byte b) {
        throw new UnsupportedOperationException();
    }

    @Override protected void engineUpdate(byte[] buf, int offset, int len) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Only the wrapped digest is reset; the owner's signature keeps its accumulated state.
     */
    @Override public void reset() {
        parent.reset();
    }

    @Override public void update(byte[] input) {
        update(input, 0, input.length);
    }

    @Override public void update(byte[] input, int offset, int len) {
        parent.update(input, offset, len);
        try {
            // SignatureException is checked but this update declares none, so it is rethrown
            // through PDFObject.wrap.
            owner.signature.update(input, offset, len);
        } catch (SignatureException e) {
            throw PDFObject.wrap(e);
        }
    }

    @Override public void update(byte d) {
        parent.update(d);
        try {
            owner.signature.update(d);
        } catch (SignatureException e) {
            throw PDFObject.wrap(e);
        }
    }

    @Override public byte[] digest(byte[] input) {
        update(input);
        return digest();
    }

    @Override public int digest(byte[] buf, int offset, int len) throws DigestException {
        return parent.digest(buf, offset, len);
    }

    @Override public byte[] digest() {
        return parent.digest();
    }

}
