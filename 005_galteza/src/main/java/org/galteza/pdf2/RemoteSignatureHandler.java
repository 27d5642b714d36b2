/*
 * Produces a detached PKCS#7 signature with the private key held by a remote server. prepareToSign
 * sends a "presign" request that returns the signer name, reason, location and contact, then
 * creates a MessageDigest; data to be signed is fed into the digest from getMessageDigest();
 * sign() sends the finished hash in a "sign" request and returns the server's PKCS#7 bytes. Both
 * requests are Java-serialized maps POSTed over HTTP, and replies are deserialized through a class
 * filter. prepareToSign must run first, because the digest is null until then.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.galteza.util.Base64;

/**
 * Implementation of SignatureHandler that sends a digest of the document
 * to a remote server to be signed. The server that handles the requests
 * is not part of this library.
 */
class RemoteSignatureHandler extends PKCS7SignatureHandler {
    
    private String hashAlgorithm;
    private String reason, location, name, contact;
    private Map params;
    private URL serverUrl;
    private MessageDigest digest;
    
    RemoteSignatureHandler(String algorithm, Map params, URL serverurl) {
        serverUrl = serverurl;
        // Copied so later changes to the caller's map do not alter the requests sent.
        this.params = new HashMap(params);
        hashAlgorithm = algorithm;
        setSignatureSize(8192);
    }
    
    public String getFilter() {
        return "Adobe.PPKMS";
    }
    
    public String getHashAlgorithm() {
        return hashAlgorithm;
    }
    
    public String getSubFilter() {
        return "adbe.pkcs7.detached";
    }

    protected void prepareToSign(KeyStore ks, String alias, char[] pw) throws GeneralSecurityException {
        super.beginSigning();
        putNameValue("SubFilter", getSubFilter());
        
        // The presign request carries every configured parameter plus the key alias.
        HashMap preq = new HashMap(params);
        preq.put("alias", alias);
        try {
            Map pres = sendRequest(serverUrl, "presign", preq);
            // Server values are kept in fields as well as set on the handler so sign() can detect
            // later changes; a missing name makes signerName "Unknown".
            this.name = (String)pres.get("name");
            this.reason = (String)pres.get("reason");
            this.location = (String)pres.get("location");
            this.contact = (String)pres.get("contact");
            setSigningName(name); setSigningReason(reason); setSigningLocation(location); setSigningContactInfo(contact);
            this.signerName = name;
            if (this.signerName == null) this.signerName = "Unknown";
        } catch (IOException e) {
            throw PDFExceptionFactory.wrap(e);
        }

        // Created only after the presign round trip, so a failed request leaves the digest null.
        digest = MessageDigest.getInstance(hashAlgorithm);
    }

    public MessageDigest getMessageDigest() {
        return digest;
    }
    
    public X509Certificate[] getCertificates() throws CertificateException {
        return null;
    }
    
    /**
     * Each server value that is non-null must still equal the current setting; a value the server
     * left null may be changed freely.
     */
    public byte[] sign() throws GeneralSecurityException, IOException {
        // Check they're not over-riding the server-provided values
        if (this.name != null && !this.name.equals(getSigningName())) {
            throw new GeneralSecurityException("Cannot override server-set signing name: was \"" + this.name + "\" now \""+getSigningName()+"\"");
        }
        if (this.reason != null && !this.reason.equals(getSigningReason())) {
            throw new GeneralSecurityException("Cannot override server-set signing reason: was \"" + this.reason + "\" now \""+getSigningReason()+"\"");
        }
        if (this.location != null && !this.location.equals(getSigningLocation())) {
            throw new GeneralSecurityException("Cannot override server-set signing location: was \"" + this.location + "\" now \""+getSigningLocation()+"\"");
        }
        if (this.contact != null && !this.contact.equals(getSigningContactInfo())) {
            throw new GeneralSecurityException("Cannot override server-set signing contact-info: was \"" + this.contact + "\" now \""+getSigningContactInfo()+"\"");
        }
        
        // Now instruct the server to sign us
        byte[] digest = this.digest.digest();
        // digest() above also resets the MessageDigest. The sign request carries only the hash and
        // its algorithm name, not the presign parameters or alias.
        HashMap sreq = new HashMap();
        sreq.put("digest", digest);
        sreq.put("digestAlgorithm", hashAlgorithm);
        Map sres = sendRequest(serverUrl, "sign", sreq);
        return (byte[])sres.get("pkcs7");
    }
    
    // Posts a serialized request to the server and returns the response map
    private static Map sendRequest(URL url, String action, HashMap req) throws IOException, GeneralSecurityException {
        HttpURLConnection con = (HttpURLConnection)url.openConnection();
        con.setInstanceFollowRedirects(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Send any user info in the URL as HTTP Basic authorization
        if (url.getUserInfo() != null) {
            // The URL's user info is encoded as ISO-8859-1 bytes, then Base64, to form the Basic
            // credentials.
            con.setRequestProperty("Authorization", "Basic "+Base64.encode(url.getUserInfo().getBytes("ISO-8859-1")));
        }
        con.setDoOutput(true);
        con.setUseCaches(false);
        
        ObjectOutputStream oos = null;
        try {
            // The body is a serialized HashMap with keys "action" and "req"; closing the stream in
            // finally ends the body before the response is read.
            oos = new ObjectOutputStream(con.getOutputStream());
            HashMap hm = new HashMap();
            hm.put("action", action);
            hm.put("req", req);
            oos.writeObject(hm);
        } finally {
            if (oos != null) oos.close();
        }
        return readResponse(con);
    }

    private static Map readResponse(URLConnection con) throws GeneralSecurityException, IOException {
        ObjectInputStream ois = new ObjectInputStream(con.getInputStream());
        // The server answers with a HashMap holding "res", a map of strings and byte arrays, or
        // "exception", an Exception: read only the classes these are made of.
        ois.setObjectInputFilter(info -> {
            // serialClass() is null when the call only checks limits such as depth or reference
            // counts, so no class decision is made then.
            Class c = info.serialClass();
            if (c == null) return ObjectInputFilter.Status.UNDECIDED;
            if (c == HashMap.class || c == Map.Entry[].class || c == byte[].class
                || Throwable.class.isAssignableFrom(c) || c == StackTraceElement.class || c == StackTraceElement[].class
                || c == ArrayList.class || c == Object[].class || c == Collections.emptyList().getClass()
                || c.getName().startsWith("java.util.Collections$Unmodifiable")) {
                return ObjectInputFilter.Status.ALLOWED;
            }
            // Any other class makes readObject fail with InvalidClassException, which is an
            // IOException.
            return ObjectInputFilter.Status.REJECTED;
        });
        try {
            HashMap map = (HashMap)ois.readObject();
            // A non-null "exception" entry wins over "res": security and I/O exceptions are
            // rethrown unchanged, others are wrapped by PDFExceptionFactory.
            Exception ex = (Exception)map.get("exception");
            if (ex != null) {
                if (ex instanceof GeneralSecurityException)
                    throw (GeneralSecurityException)ex;
                if (ex instanceof IOException)
                    throw (IOException)ex;
                throw PDFExceptionFactory.wrap(ex);
            }
            // If the reply holds neither key, null is returned.
            return (Map)map.get("res");
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException becomes an IOException keeping it as cause, so callers only
            // deal with the declared exception types.
            e.printStackTrace();
            IOException ioe = new IOException("Unknown class in server response");
            ioe.initCause(e);
            throw ioe;
        } finally {
            ois.close();
        }
    }
    
}
