package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.ScoringContext;

/**
 * Wrapper interface to contain accessing of comparison values
 */
public interface ComparisonValue {
  /**
   * Implementations may ignore the context entirely, as LiteralValue does.
   */
  public Object get(ScoringContext context);
}
