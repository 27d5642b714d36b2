package com.dorlera.security;

import java.io.OutputStream;

/**
 * Writes the Base64 encoding of the bytes written to it, in lines of 76 characters; close() writes
 * the final padding. The encoding is done by commons-codec.
 */
public class Base64OutputStream extends org.apache.commons.codec.binary.Base64OutputStream {
  public Base64OutputStream(OutputStream out) {
    super(out, true);
  }
}
