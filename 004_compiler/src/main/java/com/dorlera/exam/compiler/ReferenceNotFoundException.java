package com.dorlera.exam.compiler;

/**
 * Thrown when a reference is made to content that neither this compile nor an external
 * repository holds.
 */
public class ReferenceNotFoundException extends Exception {
  private static final long serialVersionUID = 1L;

  public ReferenceNotFoundException(String message) {
    super(message);
  }
}
