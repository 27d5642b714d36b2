/*
 * Builds a detached PKCS#7 SignedData for a PDF signature from a KeyStore entry. prepareToSign
 * must run first: it loads the key and chain, names the signer from the first certificate and
 * initialises a Signature. The digest from getMessageDigest then receives the signed bytes, and
 * sign completes the signature and wraps it with the certificates and algorithm identifiers. The
 * name from getHashAlgorithm drives the Signature algorithm and every identifier chosen.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.galteza.util.asn1.ASN1InputStream;
import org.galteza.util.asn1.ASN1Integer;
import org.galteza.util.asn1.ASN1Object;
import org.galteza.util.asn1.ASN1Oid;
import org.galteza.util.asn1.ASN1Sequence;
import org.galteza.util.asn1.ASN1Set;
import org.galteza.util.asn1.ASN1String;
import org.galteza.util.asn1.ASN1TaggedObject;
import org.galteza.util.asn1.ContentInfo;

/**
 * Signs with a key from a KeyStore, giving a detached PKCS#7 SignedData with the signer's
 * certificate chain. Subclasses name the filter, subfilter and digest algorithm.
 */
public abstract class PKCS7SignatureHandler extends SignatureHandler {

    /** The name of the signer, from the certificate, unless a subclass sets it */
    String signerName;
    private X509Certificate[] certificates;
    private URL timeStampUrl;
    private int maxContentSize;
    private PDFCanvas appearance;
    private float[] appearanceRect;

    public abstract String getHashAlgorithm();

    public void setTimeStampUrl(URL url) { timeStampUrl = url; }
    public URL getTimeStampUrl() { return timeStampUrl; }

    public void setMaxContentSize(int size) {
        maxContentSize = size;
        // Only a positive size reaches setSignatureSize; zero or a negative size is stored but not
        // applied.
        if (size > 0) setSignatureSize(size);
    }

    /** Draw the signature with a canvas of one's own, in a rectangle of the page */
    public void setCustomAppearance(PDFCanvas canvas, float x, float y, float w, float h) {
        appearance = canvas;
        // Stored as origin then extent: x, y, width, height.
        appearanceRect = new float[] { x, y, w, h };
    }

    PDFCanvas getCustomAppearance() { return appearance; }

    protected void prepareToSign(KeyStore ks, String alias, char[] password) throws GeneralSecurityException {
        beginSigning();
        putNameValue("SubFilter", getSubFilter());
        PrivateKey key = (PrivateKey)ks.getKey(alias, password);
        Certificate[] chain = ks.getCertificateChain(alias);
        // Each entry is cast to X509Certificate, so a chain holding any other certificate type
        // fails here with a ClassCastException.
        certificates = new X509Certificate[chain.length];
        for (int i = 0; i < chain.length; i++) certificates[i] = (X509Certificate)chain[i];
        signerName = certificates[0].getSubjectX500Principal().getName();
        // The digest name loses its hyphens and is joined to the key algorithm, so "SHA-256" with
        // an RSA key asks for "SHA256withRSA".
        signature = Signature.getInstance(getHashAlgorithm().replace("-", "") + "with" + key.getAlgorithm());
        signature.initSign(key);
    }

    /** A digest that also feeds the signature the bytes it is given */
    public MessageDigest getMessageDigest() {
        try {
            return new DualDigest(this, getHashAlgorithm(), MessageDigest.getInstance(getHashAlgorithm()));
        } catch (GeneralSecurityException e) {
            throw PDFObject.wrapException(e);
        }
    }

    public X509Certificate[] getCertificates() throws CertificateException {
        return certificates;
    }

    /** The PKCS#7 SignedData of the bytes fed to the digest */
    public byte[] sign() throws GeneralSecurityException, IOException {
        // Needs prepareToSign first and all signed bytes fed through the digest; without them
        // signature and certificates are still null.
        byte[] sig = signature.sign();
        X509Certificate cert = certificates[0];
        ASN1Oid digestOid = digestOid(getHashAlgorithm());
        ASN1Sequence certs = new ASN1Sequence();
        // Each certificate is re-parsed from its DER encoding so it can be embedded as an ASN.1
        // object.
        for (X509Certificate c : certificates) certs.add(new ASN1InputStream(c.getEncoded()).readObject());
        ASN1Sequence signer = new ASN1Sequence();
        // SignerInfo: version 1, issuer and serial number of the first certificate, digest
        // algorithm, signature algorithm, then the signature bytes, with no signed attributes
        // between them.
        signer.add(new ASN1Integer(1));
        signer.add(new ASN1Sequence(new ASN1InputStream(cert.getIssuerX500Principal().getEncoded()).readObject(), new ASN1Integer(cert.getSerialNumber())));
        signer.add(new ASN1Sequence(digestOid, ASN1Object.NULL));
        signer.add(signatureAlgorithm(cert.getPublicKey().getAlgorithm(), getHashAlgorithm()));
        signer.add(new ASN1String(sig));
        ASN1Sequence signed = new ASN1Sequence();
        signed.add(new ASN1Integer(1));
        signed.add(new ASN1Set(new ASN1Sequence(digestOid, ASN1Object.NULL)));
        // The content info carries only the data type and no content, which keeps the signature
        // detached from the signed bytes.
        signed.add(new ASN1Sequence(ASN1Oid.DATA));
        // The certificates go in as an implicit [0] set, in chain order.
        signed.add(new ASN1TaggedObject(0, false, new ASN1Set(certs.all())));
        signed.add(new ASN1Set(signer));
        return new ContentInfo(ASN1Oid.SIGNEDDATA, signed).getEncoded();
    }

    private static ASN1Sequence signatureAlgorithm(String keyAlgorithm, String hashAlgorithm) {
        String k = keyAlgorithm.toUpperCase();
        // Hyphens and case are dropped, so "sha-384" and "SHA384" choose the same identifier.
        String h = hashAlgorithm.replace("-", "").toUpperCase();
        if (k.startsWith("EC")) {
            if (h.equals("SHA1")) return new ASN1Sequence(new ASN1Oid("1.2.840.10045.4.1"));
            if (h.equals("SHA256")) return new ASN1Sequence(new ASN1Oid("1.2.840.10045.4.3.2"));
            if (h.equals("SHA384")) return new ASN1Sequence(new ASN1Oid("1.2.840.10045.4.3.3"));
            // Any hash other than SHA1, SHA256 or SHA384 gets this last identifier, as in the DSA
            // branch.
            return new ASN1Sequence(new ASN1Oid("1.2.840.10045.4.3.4"));
        }
        if (k.equals("DSA")) {
            if (h.equals("SHA1")) return new ASN1Sequence(new ASN1Oid("1.2.840.10040.4.3"));
            if (h.equals("SHA256")) return new ASN1Sequence(new ASN1Oid("2.16.840.1.101.3.4.3.2"));
            if (h.equals("SHA384")) return new ASN1Sequence(new ASN1Oid("2.16.840.1.101.3.4.3.3"));
            return new ASN1Sequence(new ASN1Oid("2.16.840.1.101.3.4.3.4"));
        }
        // Keys that are neither EC nor DSA get the RSA identifier with a NULL parameter, whatever
        // the hash.
        return new ASN1Sequence(ASN1Oid.RSAENCRYPTION, ASN1Object.NULL);
    }

    private static ASN1Oid digestOid(String algorithm) {
        String a = algorithm.replace("-", "").toUpperCase();
        if (a.equals("MD5")) return ASN1Oid.MD5;
        if (a.equals("SHA1")) return new ASN1Oid("1.3.14.3.2.26");
        if (a.equals("SHA256")) return new ASN1Oid("2.16.840.1.101.3.4.2.1");
        if (a.equals("SHA384")) return new ASN1Oid("2.16.840.1.101.3.4.2.2");
        // Any name other than those above, including an unknown one, falls through to this
        // identifier.
        return new ASN1Oid("2.16.840.1.101.3.4.2.3");
    }
}
