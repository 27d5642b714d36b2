package com.dorlera.exam.geck;

/**
 * Makes the contexts in which LOFT constraints are read, checked and used to select items.
 */
public final class ContextFactory {
  private ContextFactory() {
  }

  /**
   * @return a context for checking constraints at compile time, with no items to select from
   */
  public static Context makeCompilerContext() {
    return new Context();
  }

  /**
   * @return a context for selecting items during a delivery
   */
  public static Context makeContext() {
    return new Context();
  }
}
