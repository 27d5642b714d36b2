package com.dorlera.exam.xfile;

import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileSection;
import com.dorlera.xfile.SectionDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.dorlera.security.HazeInputStream;

/**
 * The result file of a delivery: an exchange file whose tables hold the events, reviews, response
 * files, response diagnostics and time adjustments of the delivery. The section and field names are
 * not in the sources; these are plain names.
 */
public class ExamResultFile extends ExchangeFile {

  public static final String TIME_ADJUSTMENT_DATA = "TimeAdjustmentData";
  public static final String RESPONSE_FILES = "ResponseFiles";

  public static final String[] EVENTS_FIELDS =
      { "TimeStamp", "ComponentType", "ComponentName", "Trigger", "EventCode", "EventData" };
  public static final String[] REVIEW_FIELDS = { "Group", "ReviewType", "StartTime", "EndTime" };
  public static final String[] RESPONSE_FILES_FIELDS = { "Item", "Entry", "Checksum", "Path" };
  public static final String[] RESPONSE_DIAGNOSTIC_INFO_FIELDS = { "Item", "Attribute", "Value" };

  public static final SectionDescriptor[] descriptors = {
      new SectionDescriptor(TIME_ADJUSTMENT_DATA, false, true, null),
      new SectionDescriptor(RESPONSE_FILES, false, true, null) };

  public ExamResultFile(String name) {
    super(name, null, descriptors);
  }

  /**
   * Reads the file, hazed or plain.
   */
  public void read(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    if (ExchangeFileReader.isEncrypted(file))
      in = new HazeInputStream(in);
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      read(reader);
    }
  }

  public ExchangeFileSection getTimeAdjustmentDataSection() throws ExchangeFileException {
    return getSection(TIME_ADJUSTMENT_DATA);
  }

  public ExchangeFileSection getResponseFilesSection() throws ExchangeFileException {
    return getSection(RESPONSE_FILES);
  }
}
