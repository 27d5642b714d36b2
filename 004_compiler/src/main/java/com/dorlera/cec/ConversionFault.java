package com.dorlera.cec;

/**
 * Something that kept a conversion from completing.
 */
public final class ConversionFault {
  private final String description;

  public ConversionFault(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return description;
  }
}
