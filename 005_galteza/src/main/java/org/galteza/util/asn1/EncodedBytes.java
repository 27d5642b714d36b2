/*
 * Holds bytes that are already a complete ASN.1 encoding. Writing and getEncoded pass them out as
 * given, and totalLength is their count. The type, content-length and content-writing calls throw
 * IllegalStateException, because no tag or content boundary is kept.
 */
package org.galteza.util.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An object holding an already-encoded ASN.1 value, written out as-is.
 */
class EncodedBytes extends ASN1Object {

    private static final long serialVersionUID = -4051731471431325289L;

    private final byte[] bytes;

    EncodedBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getType() {
        throw new IllegalStateException();
    }

    public void write(OutputStream out) throws IOException {
        out.write(bytes);
    }

    int totalLength() {
        return bytes.length;
    }

    int contentLength() {
        throw new IllegalStateException();
    }

    void writeContent(OutputStream out) throws IOException {
        throw new IllegalStateException();
    }

	public byte[] getEncoded() {
	    return bytes;
	}
}
