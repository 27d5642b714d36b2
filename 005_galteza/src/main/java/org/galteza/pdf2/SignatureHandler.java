package org.galteza.pdf2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * Signs a document: it is prepared with a key, fed the document's bytes through its digest,
 * and gives the signature. Its settings are kept in the signature dictionary.
 */
public abstract class SignatureHandler extends DualDigestOwner {

    private final TypedDictionary dictionary = new TypedDictionary("Sig");
    private int signatureSize = 4096;

    public abstract String getFilter();
    public abstract String getSubFilter();
    protected abstract void prepareToSign(KeyStore ks, String alias, char[] password) throws GeneralSecurityException;
    public abstract MessageDigest getMessageDigest();
    public abstract X509Certificate[] getCertificates() throws CertificateException;
    public abstract byte[] sign() throws GeneralSecurityException, IOException;

    TypedDictionary getDictionary() {
        return dictionary;
    }

    /** Start signing: set the Filter entry */
    void beginSigning() {
        putNameValue("Filter", getFilter());
    }

    void putNameValue(String key, String value) {
        dictionary.put(key, value == null ? null : PdfName.valueOf(value));
    }

    private void putText(String key, String value) {
        dictionary.put(key, value == null ? null : new PdfString(value, TextEncoding.UCS));
    }

    private String getText(String key) {
        PdfString s = dictionary.getString(key);
        return s == null ? null : s.getText();
    }

    /** The space kept in the file for the signature, in bytes */
    public void setSignatureSize(int size) { signatureSize = size; }
    public int getSignatureSize() { return signatureSize; }

    public void setSigningName(String s) { putText("Name", s); }
    public String getSigningName() { return getText("Name"); }
    public void setSigningReason(String s) { putText("Reason", s); }
    public String getSigningReason() { return getText("Reason"); }
    public void setSigningLocation(String s) { putText("Location", s); }
    public String getSigningLocation() { return getText("Location"); }
    public void setSigningContactInfo(String s) { putText("ContactInfo", s); }
    public String getSigningContactInfo() { return getText("ContactInfo"); }
}
