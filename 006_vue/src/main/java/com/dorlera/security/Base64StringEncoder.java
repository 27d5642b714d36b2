package com.dorlera.security;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Encodes text as Base64, through commons-codec.
 */
public final class Base64StringEncoder {
  private Base64StringEncoder() {
  }

  /**
   * @param text the text to encode
   * @param charsetName the charset whose bytes of the text are encoded
   * @param chunked true to break the result into lines of 76 characters
   * @return the Base64 text
   * @throws UnsupportedEncodingException if the charset is unknown
   */
  public static String toBase64(String text, String charsetName, boolean chunked) throws UnsupportedEncodingException {
    return new String(Base64.encodeBase64(text.getBytes(charsetName), chunked), "US-ASCII");
  }
}
