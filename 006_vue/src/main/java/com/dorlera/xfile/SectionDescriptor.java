package com.dorlera.xfile;

/**
 * Describes one section of an exchange file: its name, whether the file must hold it, whether its
 * records carry named fields (a <code>fields=</code> header line) and the name of the line that
 * holds its record count (null when the section has none).
 */
public final class SectionDescriptor {
  private final String name;
  private final boolean required;
  private final boolean fieldNames;
  private final String countField;

  public SectionDescriptor(String name, boolean required, boolean fieldNames, String countField) {
    if (name == null)
      throw new IllegalArgumentException("Null: name");
    this.name = name;
    this.required = required;
    this.fieldNames = fieldNames;
    this.countField = countField;
  }

  public String getName() {
    return name;
  }

  public boolean isRequired() {
    return required;
  }

  public boolean hasFieldNames() {
    return fieldNames;
  }

  public String getCountField() {
    return countField;
  }
}
