package com.dorlera.exam.geck.message;

/**
 * Priority of a message of the LOFT constraint engine, lowest first.
 */
public enum Priority {
  TRACE, DEBUG, INFO, WARN, ERROR, FATAL;

  /** The same priority as {@link #WARN}. */
  public static final Priority WARNING = WARN;

  /**
   * @return the rank of this priority; a higher number is more severe
   */
  public int asInt() {
    return ordinal();
  }
}
