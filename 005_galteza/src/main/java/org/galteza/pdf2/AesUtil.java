/*
 * Wraps streams in AES-CBC with PKCS#5 padding, with the key taken from a slice of a byte array.
 * Encryption writes a fresh random 16-byte initialisation vector ahead of the ciphertext, and
 * decryption reads those 16 bytes back first, so both sides agree on the layout.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC encryption of strings and streams, as PDF uses it: a random 16-byte initialisation
 * vector before the data, which is padded as PKCS#5 says.
 */
final class AesUtil {
    private AesUtil() { }

    static OutputStream encryptAesStream(OutputStream out, byte[] key, int off, int len) throws GeneralSecurityException, IOException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        out.write(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is key[off..off+len); a length other than 16, 24 or 32 bytes makes init throw.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, off, len, "AES"), new IvParameterSpec(iv));
        // The caller must close this stream, because the final padded block is written only then.
        return new CipherOutputStream(out, c);
    }

    static InputStream decryptAesStream(InputStream in, byte[] key, int off, int len) throws GeneralSecurityException, IOException {
        byte[] iv = new byte[16];
        // read may return fewer bytes than asked for, so the loop continues until all 16 have
        // arrived.
        for (int n = 0; n < 16;) {
            int k = in.read(iv, n, 16 - n);
            if (k < 0) throw new IOException("AES data shorter than its initialisation vector");
            n += k;
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, off, len, "AES"), new IvParameterSpec(iv));
        return new CipherInputStream(in, c);
    }
}
