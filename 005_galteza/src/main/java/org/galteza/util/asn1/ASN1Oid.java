/*
 * Converts object identifiers between dotted text, an int array of arcs and their encoded content
 * bytes. Text is parsed once into arcs, contentLength and writeContent walk those arcs to size and
 * emit base-128 groups, and parse rebuilds arcs from stream bytes. Unless the OID is relative, the
 * first two arcs share one byte as first*40+second, and getType, contentLength, writeContent and
 * parse must all apply that rule the same way. Equality and hashing compare arcs, and only the
 * constants declared here carry a display name.
 */
package org.galteza.util.asn1;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * An OBJECT IDENTIFIER (or, when the first arc is 3 or more or it was read with tag 13, a
 * RELATIVE-OID) held as an array of arcs. The arcs array is never exposed without copying.
 */
public class ASN1Oid extends ASN1Object {
    private static final long serialVersionUID = -8391450785045990808L;
    
    /**
     * Each constant passes a display name through the private constructor, which toString shows
     * and equals(String) accepts; OIDs built through the public constructors or parse have no
     * name.
     */
    public static final ASN1Oid RSAENCRYPTION = new ASN1Oid("1.2.840.113549.1.1.1","rsaEncryption");
    public static final ASN1Oid SHA1WITHRSAENCRYPTION = new ASN1Oid("1.2.840.113549.1.1.5","sha1WithRSAEncryption");
    public static final ASN1Oid DES_EDE3_CBC = new ASN1Oid("1.2.840.113549.3.7","des_EDE3_CBC");
    public static final ASN1Oid MD2 = new ASN1Oid("1.2.840.113549.2.2","md2");
    public static final ASN1Oid MD5 = new ASN1Oid("1.2.840.113549.2.5","md5");

    public static final ASN1Oid DATA = new ASN1Oid("1.2.840.113549.1.7.1","data");
    public static final ASN1Oid SIGNEDDATA = new ASN1Oid("1.2.840.113549.1.7.2","signedData");
    public static final ASN1Oid ENVELOPEDDATA = new ASN1Oid("1.2.840.113549.1.7.3","envelopedData");

    public static final ASN1Oid PKCS_9_AT_EMAILADDRESS = new ASN1Oid("1.2.840.113549.1.9.1","pkcs_9_at_emailAddress");
    // signedData authenticated attributes (PKCS9)
    public static final ASN1Oid PKCS_9_AT_CONTENTTYPE = new ASN1Oid("1.2.840.113549.1.9.3","pkcs_9_at_contentType");
    public static final ASN1Oid PKCS_9_AT_MESSAGEDIGEST = new ASN1Oid("1.2.840.113549.1.9.4","pkcs_9_at_messageDigest");
    public static final ASN1Oid ID_SIGNINGTIME = new ASN1Oid("1.2.840.113549.1.9.5","id-signingTime");
    public static final ASN1Oid ID_COUNTERSIGNATURE = new ASN1Oid("1.2.840.113549.1.9.6","id-countersignature");

    public static final ASN1Oid ID_CT_TSTINFO = new ASN1Oid("1.2.840.113549.1.9.16.1.4","id_ct_TSTInfo");
    public static final ASN1Oid ID_AA_CONTENTHINT = new ASN1Oid("1.2.840.113549.1.9.16.2.4","id-aa-contentHint");
    public static final ASN1Oid ID_AA_SIGNINGCERTIFICATE = new ASN1Oid("1.2.840.113549.1.9.16.2.12","id-aa-signingCertificate");
    public static final ASN1Oid ID_AA_CONTENTIDENTIFIER = new ASN1Oid("1.2.840.113549.1.9.16.2.7","id-aa-contentIdentifier");
    public static final ASN1Oid ID_AA_CONTENTREFERENCE = new ASN1Oid("1.2.840.113549.1.9.16.2.10","id-aa-contentReference");

    public static final ASN1Oid ID_AA_SIGNATURETIMESTAMPTOKEN = new ASN1Oid("1.2.840.113549.1.9.16.2.14","id-aa-signatureTimeStampToken");
    public static final ASN1Oid ID_AA_SIGNATUREPOLICYID = new ASN1Oid("1.2.840.113549.1.9.16.2.15","id-aa-ets-sigPolicyId");
    public static final ASN1Oid ID_AA_ETS_COMMITMENTTYPE = new ASN1Oid("1.2.840.113549.1.9.16.2.16","id-aa-ets-commitmentType");
    public static final ASN1Oid ID_AA_ETS_SIGNERATTR = new ASN1Oid("1.2.840.113549.1.9.16.2.18","id-aa-ets-signerAttr");
    public static final ASN1Oid ID_AA_ETS_CONTENTTIMESTAMP = new ASN1Oid("1.2.840.113549.1.9.16.2.20","id-aa-ets-contentTimeStamp");
    public static final ASN1Oid ID_AA_SIGNINGCERTIFICATEV2 = new ASN1Oid("1.2.840.113549.1.9.16.2.47","id-aa-signingCertificateV2");

    public static final ASN1Oid COMMONNAME = new ASN1Oid("2.5.4.3","commonName");
    public static final ASN1Oid COUNTRYNAME = new ASN1Oid("2.5.4.6","countryName");
    public static final ASN1Oid LOCALITYNAME = new ASN1Oid("2.5.4.7","localityName");
    public static final ASN1Oid STATEORPROVINCENAME = new ASN1Oid("2.5.4.8","stateOrProvinceName");
    public static final ASN1Oid STREETADDRESS = new ASN1Oid("2.5.4.9","streetAddress");
    public static final ASN1Oid ORGANIZATION = new ASN1Oid("2.5.4.10","organization");
    public static final ASN1Oid ORGANIZATIONALUNITNAME  = new ASN1Oid("2.5.4.11","organizationalUnitName");
    public static final ASN1Oid ID_SHA1 = new ASN1Oid("1.3.14.3.2.26","id_SHA1");
    public static final ASN1Oid RIPEMD160 = new ASN1Oid("1.3.36.3.2.1","ripemd160");
    public static final ASN1Oid ID_KP_TIMESTAMPING = new ASN1Oid("1.3.6.1.5.5.7.3.8","id_kp_timeStamping");
    public static final ASN1Oid ID_DSA = new ASN1Oid("1.2.840.10040.4.1","id_dsa");
    public static final ASN1Oid ID_ECDSA_WITH_SHA1 = new ASN1Oid("1.2.840.10045.4.1","ecdsa-with-SHA1");
    public static final ASN1Oid ID_ECDSAWITHSHA256 = new ASN1Oid("1.2.840.10045.4.3.2","ecdsaWithSHA256");
    public static final ASN1Oid ID_ECDSAWITHSHA384 = new ASN1Oid("1.2.840.10045.4.3.3","ecdsaWithSHA384");
    public static final ASN1Oid ID_ECDSAWITHSHA512 = new ASN1Oid("1.2.840.10045.4.3.4","ecdsaWithSHA512");
    public static final ASN1Oid ID_SHA256 = new ASN1Oid("2.16.840.1.101.3.4.2.1","id_sha256");
    public static final ASN1Oid ID_SHA384 = new ASN1Oid("2.16.840.1.101.3.4.2.2","id_sha384");
    public static final ASN1Oid ID_SHA512 = new ASN1Oid("2.16.840.1.101.3.4.2.3","id_sha512");
    
    public static final ASN1Oid ADOBE_TIMESTAMPSERVICE = new ASN1Oid("1.2.840.113583.1.1.9.1","adobe_timestampservice");
    public static final ASN1Oid ADOBE_ARCHIVEREVINFO = new ASN1Oid("1.2.840.113583.1.1.9.2","adobe_archiverevinfo");
    
    /**
     * Arc values in order, e.g. {1, 2, 840} for "1.2.840"; copied on the way in and out, so they
     * stay fixed after construction.
     */
    private final int[] arcs;
    private final String name;
    // Set by parse for tag 13, so a RELATIVE-OID whose first arc is 0, 1 or 2 stays one.
    private boolean relative;

    public ASN1Oid(int[] i) {
        arcs = i.clone();
        name = null;
    }

    public ASN1Oid(String s) {
        this(s, null);
    }

    /**
     * Parses in two passes: counting dots sizes the array (n dots give n+1 arcs), then digits
     * accumulate into each arc. Example "1.2.840": two dots, an array of 3, result {1, 2, 840}.
     */
    private ASN1Oid(String s, String n) {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException("Illegal OID "+(s== null ? "null" : "\"\""));
        }
        int l = 0;
        for (int i=0;i<s.length();i++) {
            if (s.charAt(i) == '.') {
                l++;
            }
        }
        arcs = new int[l+1];
        l = 0;
        int i2 = 0;
        int start = 0;      // index where the current arc begins
        for (int i=0;i<s.length();i++) {
            char c = s.charAt(i);
            // A dot closes an arc only if a digit precedes it since the last dot and it is not the
            // final character; a leading, doubled or trailing dot falls through to the throw,
            // since a dot is not a digit.
            if (c == '.' && i-start > 0 && i != s.length()-1) {
                arcs[i2++] = l;
                l = 0;
                start = i + 1;
            } else if (c >= '0' && c <= '9') {
                l = l * 10 + (c - '0');
            } else {
                throw new IllegalArgumentException("Illegal OID \""+s+"\"");
            }
        }
        // The last arc has no dot after it, so it is stored after the loop.
        arcs[i2] = l;
        name = n;
    }

    public int getType() {
        // An absolute OID must start with arc 0, 1 or 2. Anything else, or an OID read with tag 13,
        // is tagged 13 (RELATIVE-OID) and its first two arcs are not merged.
        return arcs[0] < 3 && !relative ? TYPE_OID : TYPE_RELATIVEOID;
    }

    /**
     * Counts bytes exactly as writeContent emits them, so the two must change together. An arc
     * below 128 takes one byte, below 16384 two, below 2097152 three, otherwise four. For 1.2.840:
     * one merged byte plus two for 840 gives 3.
     */
    int contentLength() {
        int i = 0, o = 0;
        if (arcs[0] < 3 && !relative) {
            i = 2; 
            o = 1;
        }
        for ( ; i < arcs.length; i++) {
            int j = arcs[i];
            if (j < 128) {
                o++;
            } else if (j < 16384) {
                o += 2;
            } else if (j < 2097152) {
                o += 3; 
            } else {
                o += 4;
            }
        }
        return o;
    }

    /**
     * The same 31-based fold as Arrays.hashCode(int[]), so OIDs equal by arcs share a hash; the
     * name and the relative flag play no part.
     */
    public int hashCode() {
        int h = 1;
        for (int i=0;i<arcs.length;i++) {
            h = 31*h + arcs[i];
        }
        return h;
    }

    /**
     * Writes each arc as big-endian 7-bit groups, with the high bit set on every byte but the
     * last. Example 840: (840>>7)&0x7F is 6, written as 0x86, then 840&0x7F is 72, written as
     * 0x48.
     */
    void writeContent(OutputStream o) throws IOException {
        int i = 0;
        if (arcs[0] < 3 && !relative) {
            // Merges the leading arcs: 1.2 gives 1*40+2 = 42 (0x2A).
            o.write(arcs[0]*40+arcs[1]);
            i = 2; 
        }
        for ( ; i < arcs.length; i++) {
            int j = arcs[i];
            if (j > 127) {
                if (j > 16383) {
                    if (j > 2097151) {
                        o.write(((j>>21)&0x7F) | 0x80);
                    }
                    o.write(((j>>14)&0x7F) | 0x80);
                }
                o.write(((j>>7)&0x7F) | 0x80);
            }
            o.write(j & 0x7F);
        }
    }

    /**
     * Reads l content bytes. For tag 6 the first byte is split back into two arcs; for other tags
     * every byte belongs to an arc, and the OID keeps tag 13.
     */
    static ASN1Object parse(ASN1InputStream i, int l, int t) throws IOException {
        // The capacity starts at one slot per content byte plus one for the split first byte,
        // capped at 16, and doubles on demand. New slots start at zero, which the accumulation
        // below relies on.
        int[] a = new int[Math.min(l+1, 16)];
        int p = 0;
        if (t == TYPE_OID) {
            int q = i.readRequiredByte();
            int v = q & 0x7F;
            l--;
            while (l > 0 && (q & 0x80)==0x80) {
                q = i.readRequiredByte();
                l--;
                v = v * 0x80 + (q&0x7F);
            }
            // A last byte that still has the high bit set means the content ended in the middle of
            // an arc.
            if ((q & 0x80)==0x80) {
                throw new EOFException();
            }
            // Values below 80 split as v/40 and v%40 (42 gives 1 and 2); from 80 up the first arc
            // is 2 and the remainder goes to the second (100 gives 2 and 20).
            a[p++] = v < 80 ? v/40 : 2;
            a[p++] = v < 80 ? v%40 : v-80;
        }
        while (l > 0) {
            if (p == a.length) {
                a = Arrays.copyOf(a, a.length * 2);
            }
            int q = i.readRequiredByte();
            l--;
            while (l > 0 && (q & 0x80)==0x80) {
                // Shifts the arc left by 7 bits and adds the next group.
                a[p] = a[p] * 0x80 + (q&0x7F);
                q = i.readRequiredByte();
                l--;
            }
            if ((q & 0x80)==0x80) {
                throw new EOFException();
            }
            a[p] = a[p] * 0x80 + (q&0x7F);
            p++;
        }
        int[] b = new int[p];
        System.arraycopy(a, 0, b, 0, b.length);
        ASN1Oid o = new ASN1Oid(b);
        // Set after construction because the int[] constructor takes no flag; tag 6 leaves it
        // false, so the arcs are encoded as absolute again.
        o.relative = t == TYPE_RELATIVEOID;
        return o;
    }

    public int[] get() {
        return arcs.clone();
    }

    public String toNumericString() {
        StringBuffer o = new StringBuffer();
        int i = 0;
        for (i=0;i<arcs.length;i++) {
            if (i != 0) {
                o.append('.');
            }
            o.append(Integer.toString(arcs[i]));
        }
        return o.toString();
    }

    public String toString() {
        return name == null ? toNumericString() : name;
    }

    public boolean equals(Object o) {
        if (o instanceof ASN1Oid) {
            return Arrays.equals(arcs, ((ASN1Oid)o).arcs);
        } else if (o instanceof String) { 
            return  o.equals(name) || 
                    o.equals(toNumericString());
        } else {
            return false;
        }
    }

}
