package com.dorlera.exam.geck;

import com.dorlera.exam.geck.validation.ConstraintValidator;

import java.io.InputStream;

/**
 * Holds the LOFT constraints of one section, read from their XML text, and the validator that
 * checks them.
 */
public class Context {
  private final ConstraintValidator validator = new ConstraintValidator();

  Context() {
  }

  /**
   * Reads the constraint document; what is wrong with it is reported by the validator.
   *
   * @param constraints the XML text of the constraints (a loft element)
   */
  public void setConstraints(InputStream constraints) {
    validator.read(constraints);
  }

  public ConstraintValidator getValidator() {
    return validator;
  }
}
