package com.dorlera.exam.key;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Makes the ciphers with which secured exam stores are read and written. The default factory is
 * chosen by class name at start-up; until one is set there is none, and secured content cannot be
 * read.
 */
public abstract class CipherFactory {
  private static CipherFactory defaultCipherFactory;

  /**
   * Loads the named CipherFactory subclass and makes it the default.
   *
   * @param className fully qualified name of a CipherFactory subclass with a public no-argument
   *     constructor
   * @throws ReflectiveOperationException if the class cannot be found or instantiated
   */
  public static synchronized void setDefaultCipherFactory(String className) throws ReflectiveOperationException {
    Class<? extends CipherFactory> type = Class.forName(className).asSubclass(CipherFactory.class);
    defaultCipherFactory = type.getDeclaredConstructor().newInstance();
  }

  /**
   * @return the default factory, or null when none has been set
   */
  public static synchronized CipherFactory getDefaultCipherFactory() {
    return defaultCipherFactory;
  }

  /**
   * Makes a cipher ready for the given mode.
   *
   * @param mode {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
   * @return the initialised cipher
   * @throws GeneralSecurityException if no cipher can be made
   */
  public abstract Cipher makeCipher(int mode) throws GeneralSecurityException;
}
