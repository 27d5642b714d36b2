package com.dorlera.xfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sectioned text file of named records, read and written in this form:
 * <pre>
 * [SourceFiles]
 * ; label of the section
 * nFiles=1
 * fields="name","language"
 * 1="items.xml","QTI"
 * </pre>
 * A section starts with its name in brackets. Lines starting with ';' or '#' are comments, and
 * the first comment of a section is taken as its label. A record is <code>name=value,...</code>;
 * a value is either bare (trimmed) or in double quotes, where <code>\"</code> and
 * <code>\\</code> stand for a quote and a backslash. A section whose descriptor names a count
 * field has that line before its records, and the count must match them. The line
 * <code>fields=...</code> before the records names the fields of a table section.
 */
public class ExchangeFile {
  private static final String FIELDS = "fields";

  private final String name;
  private final String label;
  private final SectionDescriptor[] descriptors;
  private final List<ExchangeFileSection> sections = new ArrayList<ExchangeFileSection>();

  public ExchangeFile(String name, String label, SectionDescriptor[] descriptors) {
    this.name = name;
    this.label = label;
    this.descriptors = descriptors == null ? new SectionDescriptor[0] : descriptors.clone();
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  /**
   * @return the descriptor of the named section (ignoring case), or null
   */
  public SectionDescriptor getDescriptor(String sectionName) {
    for (SectionDescriptor descriptor : descriptors) {
      if (descriptor.getName().equalsIgnoreCase(sectionName))
        return descriptor;
    }
    return null;
  }

  /**
   * @return the named section (ignoring case), or null
   */
  public ExchangeFileSection getSection(String sectionName) {
    for (ExchangeFileSection section : sections) {
      if (section.getName().equalsIgnoreCase(sectionName))
        return section;
    }
    return null;
  }

  public List<ExchangeFileSection> getSections() {
    return Collections.unmodifiableList(sections);
  }

  /**
   * Adds the section, replacing a section of the same name in place.
   */
  public void putSection(ExchangeFileSection section) {
    for (int i = 0; i < sections.size(); i++) {
      if (sections.get(i).getName().equalsIgnoreCase(section.getName())) {
        sections.set(i, section);
        return;
      }
    }
    sections.add(section);
  }

  public void removeSection(String sectionName) {
    ExchangeFileSection section = getSection(sectionName);
    if (section != null)
      sections.remove(section);
  }

  /**
   * Reads the sections of the text, adding them to this file.
   *
   * @throws ExchangeFileException if a line cannot be read, a count does not match its records or
   *     a required section is missing
   */
  public void read(Reader reader) throws IOException {
    BufferedReader in = new BufferedReader(reader);
    String sectionName = null;
    String sectionLabel = null;
    String[] fieldNames = null;
    String count = null;
    List<ExchangeFileRecord> records = new ArrayList<ExchangeFileRecord>();
    int lineNumber = 0;
    for (String line = in.readLine(); ; line = in.readLine()) {
      lineNumber++;
      String text = line == null ? null : line.trim();
      if (text == null || text.startsWith("[")) {
        if (sectionName != null)
          addSection(sectionName, sectionLabel, fieldNames, count, records);
        if (text == null)
          break;
        if (!text.endsWith("]"))
          throw new ExchangeFileException(name + " line " + lineNumber + ": unclosed section name " + text);
        sectionName = text.substring(1, text.length() - 1).trim();
        sectionLabel = null;
        fieldNames = null;
        count = null;
        records = new ArrayList<ExchangeFileRecord>();
      } else if (text.length() == 0) {
        continue;
      } else if (text.startsWith(";") || text.startsWith("#")) {
        if (sectionName != null && sectionLabel == null)
          sectionLabel = text.substring(1).trim();
      } else {
        int equals = text.indexOf('=');
        if (sectionName == null || equals < 1)
          throw new ExchangeFileException(name + " line " + lineNumber + ": not a record: " + text);
        String recordName = text.substring(0, equals).trim();
        String[] values = parseFields(text.substring(equals + 1), lineNumber);
        SectionDescriptor descriptor = getDescriptor(sectionName);
        if (records.isEmpty() && descriptor != null && recordName.equalsIgnoreCase(descriptor.getCountField()))
          count = values.length == 0 ? "" : values[0];
        else if (records.isEmpty() && fieldNames == null && recordName.equalsIgnoreCase(FIELDS)
            && (descriptor == null || descriptor.hasFieldNames()))
          fieldNames = values;
        else
          records.add(new ExchangeFileRecord(recordName, values));
      }
    }
    for (SectionDescriptor descriptor : descriptors) {
      if (descriptor.isRequired() && getSection(descriptor.getName()) == null)
        throw new ExchangeFileException(name + ": missing section [" + descriptor.getName() + "]");
    }
  }

  private void addSection(String sectionName, String sectionLabel, String[] fieldNames, String count,
      List<ExchangeFileRecord> records) throws ExchangeFileException {
    if (count != null) {
      int expected;
      try {
        expected = Integer.parseInt(count.trim());
      } catch (NumberFormatException ex) {
        throw new ExchangeFileException(name + ": section [" + sectionName + "] has count " + count);
      }
      if (expected != records.size())
        throw new ExchangeFileException(name + ": section [" + sectionName + "] counts " + expected
            + " records but holds " + records.size());
    }
    ExchangeFileSection section = new ExchangeFileSection(this, sectionName, sectionLabel, fieldNames);
    for (ExchangeFileRecord record : records)
      section.appendRecord(record.getName(), record.getFields());
    putSection(section);
  }

  private String[] parseFields(String text, int lineNumber) throws ExchangeFileException {
    List<String> fields = new ArrayList<String>();
    int i = 0;
    while (true) {
      while (i < text.length() && text.charAt(i) == ' ')
        i++;
      StringBuilder field = new StringBuilder();
      if (i < text.length() && text.charAt(i) == '"') {
        i++;
        while (i < text.length() && text.charAt(i) != '"') {
          char c = text.charAt(i);
          if (c == '\\' && i + 1 < text.length() && (text.charAt(i + 1) == '"' || text.charAt(i + 1) == '\\'))
            c = text.charAt(++i);
          field.append(c);
          i++;
        }
        if (i >= text.length())
          throw new ExchangeFileException(name + " line " + lineNumber + ": unclosed quote");
        i++;
        while (i < text.length() && text.charAt(i) == ' ')
          i++;
        if (i < text.length() && text.charAt(i) != ',')
          throw new ExchangeFileException(name + " line " + lineNumber + ": text after a quoted value");
        fields.add(field.toString());
      } else {
        int comma = text.indexOf(',', i);
        int end = comma < 0 ? text.length() : comma;
        fields.add(text.substring(i, end).trim());
        i = end;
      }
      if (i >= text.length())
        break;
      i++;
    }
    return fields.toArray(new String[fields.size()]);
  }

  /**
   * Writes every section in the text form above. Values are written in quotes as they are; a
   * caller escapes quotes and backslashes in values that hold them.
   */
  public void write(Writer writer) throws IOException {
    for (ExchangeFileSection section : sections) {
      writer.write("[" + section.getName() + "]\r\n");
      if (section.getLabel() != null)
        writer.write("; " + section.getLabel() + "\r\n");
      SectionDescriptor descriptor = getDescriptor(section.getName());
      if (descriptor != null && descriptor.getCountField() != null)
        writer.write(descriptor.getCountField() + "=" + section.getRecordCount() + "\r\n");
      if (section.getFieldNames() != null)
        writer.write(FIELDS + "=" + quote(section.getFieldNames()) + "\r\n");
      for (int i = 0; i < section.getRecordCount(); i++) {
        ExchangeFileRecord record = section.getRecord(i);
        writer.write(record.getName() + "=" + quote(record.getFields()) + "\r\n");
      }
    }
    writer.flush();
  }

  private static String quote(String[] values) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      if (i > 0)
        result.append(',');
      result.append('"').append(values[i] == null ? "" : values[i]).append('"');
    }
    return result.toString();
  }
}
