package com.dorlera.exam.geck;

/**
 * Makes the contexts in which LOFT constraints are read and checked.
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
}
