package com.dorlera.exam.xfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a hazed exchange file (see {@link com.dorlera.security.HazeOutputStream}) from a plain one:
 * in a hazed file every byte has its high bit set.
 */
public final class ExchangeFileReader {

  private static final int PROBE = 512;

  private ExchangeFileReader() {
  }

  public static boolean isEncrypted(File file) throws IOException {
    try (InputStream in = new FileInputStream(file)) {
      byte[] head = new byte[PROBE];
      int n = in.read(head);
      if (n <= 0)
        return false;
      for (int i = 0; i < n; i++) {
        if ((head[i] & 0x80) == 0)
          return false;
      }
      return true;
    }
  }
}
