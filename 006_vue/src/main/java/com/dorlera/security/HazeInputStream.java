/*
 * Clears the haze HazeOutputStream adds by XORing each byte read with the same mask, which
 * restores the written byte.
 */
package com.dorlera.security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what a {@link HazeOutputStream} wrote, clearing the haze.
 */
public class HazeInputStream extends FilterInputStream {
  public HazeInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int b = in.read();
    return b < 0 ? b : (b ^ HazeOutputStream.MASK) & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int n = in.read(b, off, len);
    // Only the n bytes read are unmasked; at end of stream n is -1 and nothing changes.
    for (int i = 0; i < n; i++)
      b[off + i] = (byte) (b[off + i] ^ HazeOutputStream.MASK);
    return n;
  }
}
