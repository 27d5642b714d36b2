package com.dorlera.exam.compiler;

/**
 * Thrown when a compile cannot be set up, for instance when a source file's type or language is
 * not supported or its parser cannot be made.
 */
public class CompileException extends Exception {
  private static final long serialVersionUID = 1L;

  public CompileException(String message, Throwable cause) {
    super(message, cause);
  }
}
