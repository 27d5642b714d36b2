/*
 * Checks that a relative object identifier keeps tag 0x0D on reading, gives arcs 1.5, and encodes
 * back to the same four bytes. Its first byte, 0x01, stays one arc instead of being split into two
 * as an absolute identifier's first byte would be.
 */
package org.galteza.util.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: read object identifiers and write them back. */
public class ASN1OidTest {

    @Test
    public void relativeOidStartingWithASmallArcKeepsItsTagAndArcs() throws Exception {
        byte[] der = { 0x0D, 0x02, 0x01, 0x05 };
        ASN1Object o = new ASN1InputStream(der).readObject();
        assertEquals(ASN1Object.TYPE_RELATIVEOID, o.getType());
        assertEquals("1.5", ((ASN1Oid)o).toNumericString());
        assertArrayEquals(der, o.getEncoded());
    }
}
