/*
 * Wraps AES in CBC mode with PKCS5 padding under one key and IV fixed at construction. Plain text
 * is encoded as UTF-8 before encryption and the cipher text as Base64 after it, so decrypt
 * reverses encrypt when both use the same key and IV.
 */
package com.dorlera.exam.plugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with AES (CBC, PKCS5 padding) under a given key and IV; encrypted
 * text is Base64.
 */
public final class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final IvParameterSpec iv;
    private final SecretKeySpec key;

    /**
     * AES needs a key of 16, 24 or 32 bytes and an IV of 16 bytes; other lengths fail when a call
     * initialises the cipher.
     */
    public CryptoUtil(byte[] iv, byte[] key) {
        this.iv = new IvParameterSpec(iv);
        this.key = new SecretKeySpec(key, "AES");
    }

    public String encrypt(String plainText) throws Exception {
        // A new Cipher is made and initialised on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String encryptedText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Text that is not Base64, or that fails padding under this key and IV, ends in an
        // exception passed to the caller.
        return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText)), StandardCharsets.UTF_8);
    }
}
