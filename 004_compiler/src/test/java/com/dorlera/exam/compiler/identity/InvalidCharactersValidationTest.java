/*
 * Checks which characters an identity may hold, by counting the faults validate returns with an
 * empty position map.
 */
package com.dorlera.exam.compiler.identity;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class InvalidCharactersValidationTest {
  private final InvalidCharactersValidation validation = new InvalidCharactersValidation();

  @Test
  public void acceptsLettersDigitsAndPunctuationOfIdentities() {
    // Letters, digits, hyphen, underscore, period and colon all pass.
    assertEquals(0, validation.validate("Q1-a_b.c:d", Collections.<String, FilePosition>emptyMap()).size());
  }

  @Test
  public void rejectsOtherCharacters() {
    // A space or a slash each gives exactly one fault.
    assertEquals(1, validation.validate("a b", Collections.<String, FilePosition>emptyMap()).size());
    assertEquals(1, validation.validate("a/b", Collections.<String, FilePosition>emptyMap()).size());
  }
}
