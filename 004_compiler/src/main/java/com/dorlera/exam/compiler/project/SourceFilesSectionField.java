/*
 * Names the fields of the SourceFiles section; toString gives each constant's lowercase field
 * name, such as "language".
 */
package com.dorlera.exam.compiler.project;

public enum SourceFilesSectionField
{
  LANGUAGE("language"),
  NAME("name");

  private final String fieldName;

  private SourceFilesSectionField(String fieldName)
  {
    this.fieldName = fieldName;
  }

  @Override
  public String toString()
  {
    return this.fieldName;
  }
}
