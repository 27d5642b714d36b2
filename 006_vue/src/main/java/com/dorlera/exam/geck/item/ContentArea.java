package com.dorlera.exam.geck.item;

/**
 * A content area an item belongs to, named as in the LOFT constraints.
 */
public final class ContentArea {
  private final String name;

  public ContentArea(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ContentArea && ((ContentArea) other).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
