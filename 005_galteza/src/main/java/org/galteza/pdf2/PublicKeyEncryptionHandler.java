package org.galteza.pdf2;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.galteza.util.ARC4InputStream;
import org.galteza.util.ARC4OutputStream;
import org.galteza.util.asn1.ASN1InputStream;
import org.galteza.util.asn1.ASN1Oid;
import org.galteza.util.asn1.ASN1String;
import org.galteza.util.asn1.ContentInfo;
import org.galteza.util.asn1.EnvelopedData;
import org.galteza.util.asn1.RecipientInfo;

/**
 * An encryption scheme which uses public keys instead of passwords.
 * <p>
 * For encryption, the certificates of one or more recipients are added via the
 * {@link #addRecipient} method.
 * <p>
 * For decryption, a KeyStore and the password for its keys must be supplied. The document
 * can only be decrypted if the KeyStore contains the private key matching one of the
 * certificates the document was encrypted for. Keys are matched on the issuer and serial
 * number of their X509 certificate. Subclasses may override {@link #chooseRecipient} to
 * decide whether decryption should go ahead, based on the issuers and serial numbers of
 * the recipients listed in the document.
 */
public class PublicKeyEncryptionHandler extends EncryptionHandler {

    private KeyStore keyStore;
    private transient char[] decryptionPassword;
    private List recipients;
                                                                                                  
    private int permissions, keyLength;
    private int version; // the /V value, not the Acrobat version
    private int revision; // the /R value
    private boolean encryptMetadata;
    private boolean useAES;
    private boolean decrypting;
    private transient byte[] key;
    private ARC4OutputStream rc4Stream;

    private static final byte[] aesSalt = new byte[] {(byte)0x73, (byte)0x41, (byte)0x6C, (byte)0x54};

    /**
     * Create a handler for decrypting a document. The key must be set with
     * {@link #setDecryptionKey} before the document is read.
      */
    public PublicKeyEncryptionHandler() {
        decrypting = true;
        useAES = false;
    }

    /**
     * Create a handler for decrypting a document. The keyStore and storepass
     * must be provided so that the handler can use the appropriate private key to unlock the
     * document.
     */
    public PublicKeyEncryptionHandler(KeyStore keyStore,String alias,char[] storepass) throws GeneralSecurityException {
        this();
        setDecryptionKey(keyStore,alias,storepass);
    }

    /**
     * Create a handler for encrypting a document which can be opened in the specified
     * Acrobat version. Versions 5 and 6 use 128-bit RC4, versions 7 and 8 use 128-bit AES.
     * For each recipient who should be able to decrypt the document, call {@link #addRecipient}
     * @param acrobatVersion the Acrobat version, from 5 to 8
     * @throws IllegalArgumentException if acrobatVersion is not 5, 6, 7 or 8, or if AES
     * is required but the AES cipher is not available.
     */
    public PublicKeyEncryptionHandler(int acrobatVersion) {
        if (acrobatVersion == 5) {
            version = 2;
            useAES = false;
            revision = 131095;
        } else if (acrobatVersion == 6) {
            version = 4;
            useAES = false;
            revision = 131102;
        } else if (acrobatVersion == 7 || acrobatVersion == 8) {
            version = 4;
            try {
                Cipher.getInstance("AES");
            } catch (Throwable e) {
                throw new IllegalArgumentException("AES cipher not available",e);
            }
            useAES = true;
            revision = 131102;
        } else {
            throw new IllegalArgumentException("Acrobat version must be 5, 6, 7 or 8");
        }
        decrypting = false;
        keyLength = 16;
        encryptMetadata = true;
        recipients = new ArrayList(1);
    }

    /**
     * Set whether to encrypt the document metadata. Enabled by default.
     * Calling this method sets the /V value to 4.
     */
    public void setEncryptedMetadata(boolean enc) {
        if (decrypting) {
            throw new IllegalStateException("This method can only be called when encrypting");
        }
        this.encryptMetadata = enc;
        this.version = 4;
    }

    /**
     * Set the KeyStore and the password used to retrieve the private key when decrypting.
     * Every key entry in the KeyStore is tried; the alias is not used.
     *
     * @throws IllegalStateException if this handler was created for encryption
     */
    public void setDecryptionKey(KeyStore keyStore,String alias,char[] storepass) throws GeneralSecurityException {
        if (decrypting) {
            this.keyStore = keyStore;
            if (storepass == null)
                this.decryptionPassword = null;
            else {
                this.decryptionPassword = new char[storepass.length];
                System.arraycopy(storepass,0,this.decryptionPassword,0,storepass.length);
            }
        } else {
            throw new IllegalStateException("This method can only be called when decrypting");
        }
    }

    /**
     * Add a recipient to encrypt the document for.
     *
     * @param cert the recipients X509 certificate
     * @param print if the recipient is permitted to print the document
     * @param extract if the recipient is permitted to extract content from the document
     * @param change if the recipient is permitted to change the contents of the document.
     */
    public void addRecipient(X509Certificate cert,int print,int extract,int change) {
        markChanged();
        if (decrypting) {
            throw new IllegalStateException("Cannot add recipients to decryption handler");
        } else {
            print &= 0xf3c;
            extract &= 0xf3c;
            change &= 0xf3c;
            int perm = print | extract | change;
            recipients.add(new Object[] { cert, new Integer(perm) });
        }
    }

    public int getChange() {
        return permissions & 0x528;
    }

    public int getExtract() {
        return permissions & 0x210;
    }

    public int getPrint() {
        return permissions & 0x804;
    }

    public boolean hasRight(String s) {
        if ("Print".equals(s))
            return getPrint()!=0;
        else if ("Extract".equals(s))
            return getExtract()==528;
        else if ("Assemble".equals(s))
            return getChange()==1320 || getChange()==1024; 
        else
            return super.hasRight(s);
    }


    public String getFilterName() {
        return "Adobe.PubSec";
    }

    public String getSubFilterName() {
        if (decrypting)
           return null;
        else
           return (version==2?"adbe.pkcs7.s4":"adbe.pkcs7.s5");
    }

    public String getDescription() {
        return "128-bit "+(useAES?"AES":"RC4");
    }

    public boolean isRequired() {
        return (!decrypting && recipients.size()>0);
    }

    public boolean isMetadataEncrypted() {
        return encryptMetadata;
    }

    public int getEncryptedStreamLength(int length) {
        return (!useAES) ? length : length+32-(length%16);
    }

    private byte[] computeObjectKey(int objnum, int gennum) throws NoSuchAlgorithmException {
        byte[] bytes = new byte[5];
        byte[] digest;
        bytes[0] = (byte)(objnum&0xff);
        bytes[1] = (byte)((objnum>>8)&0xff);
        bytes[2] = (byte)((objnum>>16)&0xff);
        bytes[3] = (byte)(gennum&0xff);
        bytes[4] = (byte)((gennum>>8)&0xff);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(key);
        md5.update(bytes);
        if (useAES)
            md5.update(aesSalt);
        return md5.digest();
    }

    public OutputStream getEncryptionStream(OutputStream os,int objnum,int gennum) {
        if (decrypting) {
            throw new IllegalStateException("This filter can only be used for decryption");
        }
        try {
            int len = Math.min(16,keyLength+5);
            byte[] key = computeObjectKey(objnum,gennum);
            if (useAES)
                return AesUtil.encryptAesStream(os,key,0,len);
            else {
                if (rc4Stream==null)
                    rc4Stream = new ARC4OutputStream(null,null);
                rc4Stream.reset(os,key,0,len);
                return rc4Stream;
            }
        } catch (Exception e) {
            throw PDFExceptionFactory.wrap(e);
        }
    }

    public InputStream getDecryptionStream(InputStream is,int objnum,int gennum) {
        if (!decrypting) {
            throw new IllegalStateException("This filter can only be used for encryption");
        }
        try {
            int len = Math.min(16,keyLength+5);
            byte[] key = computeObjectKey(objnum,gennum);
            if (useAES)
                return AesUtil.decryptAesStream(is,key,0,len);
            else
                return new ARC4InputStream(is,key,0,len);
        } catch (Exception e) {
            throw PDFExceptionFactory.wrap(e);
        }
    }

    public void prepareToDecrypt() throws IOException {
        /*
         * Read the encryption parameters, let the subclass check the listed recipients,
         * then try each recipient entry against the keyStore until one can be decrypted.
         */
        this.version = (int)getNumericValue("V");
        this.revision = (int)getNumericValue("R");
        String subfilter = containsKey("SubFilter") ? getNameValue("SubFilter") : null;
        int len = !Float.isNaN(getNumericValue("Length")) ? (int)getNumericValue("Length") : 40;
        PDFArray klist;
        this.keyLength = len/8;
        if ("adbe.pkcs7.s3".equals(subfilter) || "adbe.pkcs7.s4".equals(subfilter)) {
            klist = getDictionary().getArray("Recipients");
            this.encryptMetadata = true;
            this.useAES = false;
        } else {
            String stmf = getDictionary().get("StmF").asString();
            PDFDictionary dic = getDictionary().getDictionary("CF").getDictionary(stmf);
            klist = dic.getArray("Recipients");
            this.encryptMetadata = dic.containsKey("EncryptMetadata") ? dic.getBoolean("EncryptMetadata").asBoolean() : true;
            String cfm = dic.containsKey("CFM") ? dic.get("CFM").asString() : "None";
            if (cfm.equals("AESV2"))
                this.useAES = true;
            if (dic.containsKey("Length"))
                this.keyLength = dic.getNumber("Length").asInt()/8;
        }

        // Get the list of recipients, and pass them back to the subclass if appropriate
        List lissuer = new ArrayList();
        List lserial = new ArrayList();
        for (int i=0;i<klist.size();i++) {
            byte[] ks = klist.get(i).asBytes();
            try { collectRecipients(ks,lissuer,lserial); } catch (Exception e) {  }
        }
        if (!chooseRecipient((X500Principal[])lissuer.toArray(new X500Principal[]{}),(BigInteger[])lserial.toArray(new BigInteger[]{}))) {
            throw new PasswordException("No valid recipient specified");
        }

        if (keyStore==null) {
            throw new PasswordException("KeyStore not specified");
        }

        // Find the recipient in the keyStore that matches - valid for this recipient, and decode
        // the key.
        byte[] key = null;
        for (int i=0;i<klist.size();i++) {
            byte[] ks = klist.get(i).asBytes();
            try {
                key = decryptContent(new ByteArrayInputStream(ks),keyStore,decryptionPassword);
            } catch (GeneralSecurityException e) {
                IOException e2 = new IOException("SecurityException while decrypting");
                e2.initCause(e);
                throw e2;
            }
            if (key != null) {
                permissions = ((key[23]&0xff)+((key[22]&0xff)<<8)+((key[21]&0xff)<<16)+((key[20]&0xff)<<24));
                break;
            }
        }
        if (key == null) {
            throw new PasswordException("Recipient is not listed or key is invalid");
        }

        // Derive the document key from the seed and all recipient entries
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw PDFExceptionFactory.wrap(e);
        }
        md.update(key,0,20);
        for (int i=0;i<klist.size();i++) {
            md.update(klist.get(i).asBytes());
        }
        if (!encryptMetadata) {
            md.update((byte)0xff);
            md.update((byte)0xff);
            md.update((byte)0xff);
            md.update((byte)0xff);
        }

        // key = first n bytes of sha1 hash
        byte[] tmp = md.digest();
        this.key = new byte[keyLength];
        System.arraycopy(tmp,0,this.key,0,this.key.length);
    }

    /**
     * This method is invoked when decrypting a document, enabling a subclass to decide
     * whether to go ahead based on the recipients listed in the document.
     * <p>By default this returns true so every key in the keyStore is tried.
     *
     * @param issuers the issuers of the recipient certificates
     * @param serials the corresponding certificate serial numbers
     */
    protected boolean chooseRecipient(X500Principal[] issuers,BigInteger[] serials) {
        return true;
    }

    public void prepareToEncrypt() throws IOException {
        putNameValue("Filter",getFilterName());
        putNameValue("SubFilter",getSubFilterName());
        putNumericValue("Length",keyLength*8);
        putNumericValue("V",this.version);
        putNumericValue("R",this.revision);
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw PDFExceptionFactory.wrap(e);
        }

        // 20 random bytes shared between all recipients, followed by
        // 4 bytes of permissions for each recipient
        SecureRandom rand = new SecureRandom();
        byte[] b = new byte[20];
        rand.nextBytes(b);
        md.update(b);

        PDFArray a = new PDFArray(recipients.size());
        for (int i=0;i<recipients.size();i++) {
            Object[] o = (Object[])recipients.get(i);
            X509Certificate cert = (X509Certificate)o[0];
            int perm = ((Integer)o[1]).intValue()&0xf3f | 0xc3;
            byte[] k = new byte[24];
            System.arraycopy(b,0,k,0,b.length);
            k[23] = (byte)(perm&0xff);
            k[22] = (byte)((perm>>8)&0xff);
            k[21] = (byte)((perm>>16)&0xff);
            k[20] = (byte)((perm>>24)&0xff);
            try {
                byte[] buf = encryptForRecipient(k,cert);
                PdfString ps = new PdfString(buf);
                ps.setHex(true);
                a.add(ps);
                md.update(buf);
            } catch (GeneralSecurityException e) {
                IOException e2 = new IOException("Error Encrypting");
                try {
                    e2.initCause(e);
                } catch (Throwable t) {
                    e2 = new IOException("Error encrypting: "+e);
                }
                throw e2;
            }
        }
        if (getSubFilterName().equals("adbe.pkcs7.s4"))
            getDictionary().put("Recipients",a);
        else {
            putNameValue("StmF","DefaultCryptFilter");
            putNameValue("StrF","DefaultCryptFilter");
            putDictionaryValue("CF");
            putDictionaryValue("CF.DefaultCryptFilter");
            putNumericValue("CF.DefaultCryptFilter.Length",getNumericValue("Length"));
            String cfm = useAES ? "AESV2" : "V2";
            putNameValue("CF.DefaultCryptFilter.CFM",cfm);
            putNameValue("CF.DefaultCryptFilter.AuthEvent","DocOpen");
            if (!encryptMetadata)
                putBooleanValue("EncryptMetadata",false);
            PDFDictionary cf = getDictionary().getDictionary("CF");
            PDFDictionary dic = cf.getDictionary("DefaultCryptFilter");
            dic.put("Recipients",a);
        }

        // key = first n bytes of sha1 hash
        byte[] tmp = md.digest();
        key = new byte[keyLength];
        System.arraycopy(tmp,0,key,0,key.length);
    }

    public void finishedEncrypt() {
    }

    public void finishedDecrypt() {
        decryptionPassword = null; // the password is no longer needed
    }

    /*
     * Decrypt an encrypted recipient
     */
    private byte[] decryptContent(InputStream in,KeyStore ks,char[] pw) throws GeneralSecurityException, IOException {
        if (PDF.isDebugEnabled("PKCS7")) {
            String filename = PDF.getPropertyManager().getProperty("debug.PKCS7");
            try {
                FileOutputStream out = new FileOutputStream(filename);
                try {
                    PDFExceptionFactory.copy(in, out);
                } finally {
                    out.close();
                }
                in = new FileInputStream(filename);
            } catch (IOException e) {
                throw (PDFExceptionFactory.wrap(e));
            }
        }
        EnvelopedData ed;
        try {
            ed = (EnvelopedData)ContentInfo.getInstance(new ASN1InputStream(in).readObject()).getContent();
        } finally {
            in.close();
        }
        for (int i=0,l=ed.getNumRecipients();i<l;i++) {
            RecipientInfo rec = ed.getRecipientInfo(i);
            Enumeration en = ks.aliases();
            while (en.hasMoreElements()) {
                String a = (String)en.nextElement();
                if (ks.isKeyEntry(a)) {
                    X509Certificate c = (X509Certificate)ks.getCertificate(a);
                    if (c.getSerialNumber().equals(rec.getSerialNumber()) && c.getIssuerX500Principal().equals(rec.getIssuer())) {
                        ASN1Oid keyoid = rec.getKeyEncryptionAlgorithm();
                        if (keyoid.equals(ASN1Oid.RSAENCRYPTION)) {
                            Cipher cipher = Cipher.getInstance("RSA");
                            cipher.init(Cipher.DECRYPT_MODE, ks.getKey(a,pw));
                            byte[] key = cipher.doFinal(rec.getEncryptedKey());
                            byte[] b2 = null;
                            ASN1Oid encmeth = ed.getEncryptionAlgorithm();
                            byte[] iv = ed.getEncryptionAlgorithmParams();
                            if (encmeth.equals(ASN1Oid.DES_EDE3_CBC)) {
                                if (iv==null)
                                    iv = new byte[8];
                                cipher = Cipher.getInstance("TripleDES/CBC/PKCS5Padding");
                                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key,"TripleDES"),new IvParameterSpec(iv));
                                return cipher.doFinal(ed.getEncryptedContent());
                            } 
                            throw new GeneralSecurityException("PKCS#7 content encryption algorithm \""+encmeth+"\" not implemented");
                        } 
                        throw new GeneralSecurityException("PKCS#7 key encryption algorithm \""+rec.getKeyEncryptionAlgorithm()+"\" not implemented");
                    }
                }
            }
        }
        return null;
    }

    private void collectRecipients(byte[] data,List list1,List list2) throws GeneralSecurityException, IOException {
        EnvelopedData ed = (EnvelopedData)ContentInfo.getInstance(new ASN1InputStream(data).readObject()).getContent();
        for (int i=0,l=ed.getNumRecipients();i<l;i++) {
            RecipientInfo rec = ed.getRecipientInfo(i);
            X500Principal dnc = rec.getIssuer();
            BigInteger d = rec.getSerialNumber();
            list1.add(dnc);
            list2.add(d);
        }
    }

    private byte[] encryptForRecipient(byte[] b,X509Certificate cert) throws GeneralSecurityException, IOException {
        byte[] iv = new byte[8];
        SecureRandom secr = new SecureRandom();
        secr.nextBytes(iv);
        
        KeyGenerator gen=KeyGenerator.getInstance("DESede");
        gen.init(168);
        
        SecretKey key=gen.generateKey();
        
        Cipher encrypter = Cipher.getInstance("TripleDES/CBC/PKCS5Padding");
        encrypter.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] application=encrypter.doFinal(b);

        String alg = cert.getPublicKey().getAlgorithm();
        ASN1Oid algoid;
        if (alg.equals("RSA"))
            algoid = ASN1Oid.RSAENCRYPTION;
        else if (alg.equals("DSA"))
            algoid = ASN1Oid.ID_DSA;
        else
            throw new IllegalStateException("Unknown key algorithm "+alg);

	    Cipher cipher = Cipher.getInstance("RSA");
	    cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        byte[] encryptedKey = cipher.doFinal(key.getEncoded());

	    RecipientInfo ri = new RecipientInfo(cert.getIssuerX500Principal(),cert.getSerialNumber(),algoid,encryptedKey);
        EnvelopedData data2 = new EnvelopedData(ASN1Oid.DATA,ASN1Oid.DES_EDE3_CBC,new ASN1String(iv),application,new RecipientInfo[] { ri });
        return new ContentInfo(ASN1Oid.ENVELOPEDDATA, data2).getEncoded(); 
    }

    void applyToProfile(OutputProfile profile) {
        profile.set(OutputProfile.Feature.Encryption);
        profile.set(OutputProfile.Feature.PublicKeyEncryption);
        if (useAES)
            profile.set(OutputProfile.Feature.AESEncryption);
    }

}
