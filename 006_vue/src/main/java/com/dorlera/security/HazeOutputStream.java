package com.dorlera.security;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hazes what it writes so that a result or startup file is not plain text: each byte is XORed with
 * {@link #MASK}, which sets the high bit of every ASCII character. {@link HazeInputStream} clears
 * the haze. It hides the text from a casual reader; it is no encryption.
 */
public class HazeOutputStream extends FilterOutputStream {
  /** The mask each byte is XORed with. */
  public static final int MASK = 0xA5;

  public HazeOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b) throws IOException {
    out.write(b ^ MASK);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    byte[] hazed = new byte[len];
    for (int i = 0; i < len; i++)
      hazed[i] = (byte) (b[off + i] ^ MASK);
    out.write(hazed, 0, len);
  }
}
