package com.dorlera.xfile;

import java.io.IOException;

/**
 * Thrown when an exchange file or one of its sections cannot be read or does not hold what its
 * descriptors require.
 */
public class ExchangeFileException extends IOException {
  private static final long serialVersionUID = 1L;

  public ExchangeFileException(String message) {
    super(message);
  }
}
