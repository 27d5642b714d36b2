package com.dorlera.xfile;

/**
 * One named record of an exchange file section: <code>name="field 0","field 1",...</code>.
 */
public final class ExchangeFileRecord {
  private final String name;
  private final String[] fields;

  public ExchangeFileRecord(String name, String[] fields) {
    this.name = name;
    this.fields = fields.clone();
  }

  public String getName() {
    return name;
  }

  public int getFieldCount() {
    return fields.length;
  }

  /**
   * @return the field at the index, or null when the record has fewer fields
   */
  public String getField(int index) {
    return index < fields.length ? fields[index] : null;
  }

  public String[] getFields() {
    return fields.clone();
  }
}
