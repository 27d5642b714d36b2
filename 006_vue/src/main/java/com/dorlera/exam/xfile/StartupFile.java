package com.dorlera.exam.xfile;

import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.util.Arrays;

/**
 * The startup file of a delivery: sections of candidate and registration records and the
 * definition table (fields {@link #DEF_FIELDS}) that lists what the delivery opens. The field
 * and record names are not in the sources; these are plain names.
 */
public class StartupFile extends ExchangeFile {

  public static final String[] DEF_FIELDS = { "Path", "Source", "Target", "Options", "Index", "SeriesCode",
      "Guid", "Title", "Data" };

  public static final String RESULTS_DIRECTORY = "ResultsDirectory";
  public static final String RESULTS_FILE_NAME = "ResultsFileName";

  public StartupFile(String name) {
    super(name, null, null);
  }

  /**
   * @return the section whose fields are {@link #DEF_FIELDS}, or null
   */
  public ExchangeFileSection getDefinitionData() throws ExchangeFileException {
    for (ExchangeFileSection section : getSections()) {
      if (Arrays.equals(DEF_FIELDS, section.getFieldNames()))
        return section;
    }
    return null;
  }

  public String getResultsDirectory() {
    return findValue(RESULTS_DIRECTORY);
  }

  public String getResultsFileName() {
    return findValue(RESULTS_FILE_NAME);
  }

  private String findValue(String recordName) {
    for (ExchangeFileSection section : getSections()) {
      ExchangeFileRecord record = section.getRecord(recordName);
      if (record != null)
        return record.getField(0);
    }
    return null;
  }
}
