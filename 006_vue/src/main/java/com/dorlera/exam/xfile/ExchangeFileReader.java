package com.dorlera.exam.xfile;

import com.dorlera.security.HazeOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a hazed exchange file (see {@link HazeOutputStream}) from a plain one: an exchange file is
 * written starting with the '[' of its first section, which a hazed file holds hazed.
 */
public final class ExchangeFileReader {

  private ExchangeFileReader() {
  }

  public static boolean isEncrypted(File file) throws IOException {
    try (InputStream in = new FileInputStream(file)) {
      return in.read() == ('[' ^ HazeOutputStream.MASK);
    }
  }
}
