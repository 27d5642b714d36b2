package com.dorlera.cec;

/**
 * The kinds of source a converter reads.
 */
public enum ConverterSourceFormat {
  /** A compiled exam store holding test definitions (assessments, sections and items). */
  ATHENA_TEST_DEFINITION
}
