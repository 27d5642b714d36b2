package com.dorlera.xfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A section of an exchange file: a list of named records. A section made with field names
 * (a table) takes records of at most that many fields; one made without takes records of any
 * length, usually one value each. A record appended under a name the section already holds
 * replaces that record in place.
 */
public class ExchangeFileSection {
  private final ExchangeFile file;
  private final String name;
  private final String label;
  private final String[] fieldNames;
  private final List<ExchangeFileRecord> records = new ArrayList<ExchangeFileRecord>();

  public ExchangeFileSection(ExchangeFile file, String name, String label, String[] fieldNames) {
    if (name == null)
      throw new IllegalArgumentException("Null: name");
    this.file = file;
    this.name = name;
    this.label = label;
    this.fieldNames = fieldNames == null ? null : fieldNames.clone();
  }

  public ExchangeFile getFile() {
    return file;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public String[] getFieldNames() {
    return fieldNames == null ? null : fieldNames.clone();
  }

  /**
   * @return the number of named fields, 0 for a section without field names
   */
  public int getFieldCount() {
    return fieldNames == null ? 0 : fieldNames.length;
  }

  /**
   * @return the index of the named field (ignoring case), or -1
   */
  public int getFieldIndex(String fieldName) {
    for (int i = 0; i < getFieldCount(); i++) {
      if (fieldNames[i].equalsIgnoreCase(fieldName))
        return i;
    }
    return -1;
  }

  public void appendRecord(String recordName, String... fields) throws ExchangeFileException {
    if (recordName == null)
      throw new ExchangeFileException("Record without a name in section [" + name + "]");
    if (fieldNames != null && fields.length > fieldNames.length)
      throw new ExchangeFileException("Record " + recordName + " has " + fields.length
          + " fields, section [" + name + "] has " + fieldNames.length);
    ExchangeFileRecord record = new ExchangeFileRecord(recordName, fields);
    int index = indexOf(recordName);
    if (index < 0)
      records.add(record);
    else
      records.set(index, record);
  }

  public void appendRecord(String recordName, List<String> fields) throws ExchangeFileException {
    appendRecord(recordName, fields.toArray(new String[fields.size()]));
  }

  public int getRecordCount() {
    return records.size();
  }

  public ExchangeFileRecord getRecord(int index) {
    return records.get(index);
  }

  /**
   * @return the record of that name (ignoring case), or null
   */
  public ExchangeFileRecord getRecord(String recordName) {
    int index = indexOf(recordName);
    return index < 0 ? null : records.get(index);
  }

  public Iterator<ExchangeFileRecord> getRecords() {
    return new ArrayList<ExchangeFileRecord>(records).iterator();
  }

  public void removeRecord(String recordName) {
    int index = indexOf(recordName);
    if (index >= 0)
      records.remove(index);
  }

  private int indexOf(String recordName) {
    for (int i = 0; i < records.size(); i++) {
      if (records.get(i).getName().equalsIgnoreCase(recordName))
        return i;
    }
    return -1;
  }
}
