package com.dorlera.exam.compiler.project;

/**
 * Enumerates the field names supported by the Search section. The data
 * members for this class represent the symbols used in a Compiler Project
 * file.
 *
 */
public enum SearchSectionField
{
  /**
   * The "required" field.
   */
  REQUIRED("required"),
  /**
   * Specifies that the value is the type of the file
   */
  TYPE("type"),
  /**
   * This value indicates that the field value is the actual file name
   */
  VALUE("value");

  private final String fieldName;

  /**
   * Constructs a valid SearchSectionField for the specified constant.
   *
   * @param fieldName field name used in the project file
   */
  private SearchSectionField(String fieldName)
  {
    this.fieldName = fieldName;
  }

  /**
   * Gets the external field name assigned to this field name instance.
   *
   * @return field name
   */
  @Override
  public String toString()
  {
    // This is the lower-case symbol written in the project file, not the constant name.
    return this.fieldName;
  }
}
