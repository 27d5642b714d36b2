/*
 * Fills the response-files table with one row per file answer, holding the model name, the
 * archive's file name, its checksum and its entry path. writeTo writes the header first and then
 * takes one of two paths. For a resumed delivery, it copies the rows saved in the earlier result
 * file, which it locates through the delivery configuration. Otherwise it splits each response
 * model's label into file paths and looks each one up in the ArchiveIndex. Row keys are numbered
 * from zero across all rows, and writer or file-reading errors end the export as unchecked
 * exceptions.
 */
package vue.exam.driver.result;

import com.dorlera.exam.xfile.ExamResultFile;
import com.dorlera.util.Validator;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.info.DeliveryInfo;
import vue.exam.driver.init.DeliveryConfiguration;
import vue.exam.driver.ui.components.legacyexternalitem.com.archive.ArchiveIndex;

/**
 * 文件解答导出器，用于导出“文件解答”。 此类将会导出所有文件解答条目。
 */
public class ResponseFileExporter implements ExportableSection
{
  private static final Category logger = Logger
                                           .getLogger(ResponseFileExporter.class);
  private static final char SEPARATOR_CHAR = '*';
  private static final String PATH_LIST_SEPARATOR;

  private static final int TYPE_NONE = 0;
  private static final int TYPE_FILE = 1;
  private static final int TYPE_SECOND = 2;
  private static final int TYPE_THIRD = 3;
  private final ArchiveIndex archive;
  private final Sequencer sequencer;
  /**
   * Read only on the resume path, to locate the earlier result file.
   */
  private final DeliveryConfiguration deliveryConfiguration;
  private final DeliveryInfo resultInfo;
  /**
   * Index 0 is the title and 8 the description; 1 to 4 are error and log formats, and 5 to 7 are
   * argument names for the null checks.
   */
  private static final String[] STRINGS;

  static {
    PATH_LIST_SEPARATOR = decode("");
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    STRINGS = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      STRINGS[n] = decode(encoded[n]);
    }
  }

  /** 按字符位置循环异或，还原加密保存的字符串常量。 */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0:
          mask = 109;
          break;
        case 1:
          mask = 95;
          break;
        case 2:
          mask = 105;
          break;
        case 3:
          mask = 82;
          break;
        default:
          mask = 50;
          break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }

  public ResponseFileExporter(ArchiveIndex archive, Sequencer sequencer,
    DeliveryConfiguration deliveryConfiguration, DeliveryInfo resultInfo)
  {
    // Only the archive and sequencer are checked; the configuration and delivery info may be null,
    // although a resumed delivery reads the configuration without a check.
    Validator.notNull(STRINGS[6], archive);
    Validator.notNull(STRINGS[7], sequencer);
    this.archive = archive;
    this.sequencer = sequencer;
    this.deliveryConfiguration = deliveryConfiguration;
    this.resultInfo = resultInfo;
  }

  @Override
  public void writeTo(TableWriter tableWriter)
  {
    Validator.notNull(STRINGS[5], tableWriter);

    // Shared by both paths and by all models, giving row keys "0", "1", "2".
    int rowIndex = 0;

    List<String> fields = Arrays.asList(ExamResultFile.RESPONSE_FILES_FIELDS);
    tableWriter.writeHeader(fields);

    // A resumed delivery re-exports the rows saved earlier instead of rebuilding them from the
    // archive.
    if (resultInfo != null && resultInfo.getState().isResumed()) {
      // 直接从已有的结果文件中读取“文件解答”节。
      ExamResultFile oldExamResultFile = new ExamResultFileLoader()
          .loadResultFile(new File(
            deliveryConfiguration.getResultDirectory(),
            deliveryConfiguration.getResultFileName()));

      try {
        ExchangeFileSection responseFilesSection =
          oldExamResultFile.getResponseFilesSection();

        // An earlier file without this section yields a table that holds only the header.
        if (responseFilesSection != null) {
          Iterator<ExchangeFileRecord> i = responseFilesSection.getRecords();

          while (i.hasNext()) {
            TableRow row = new TableRow(tableWriter);

            // 将已有记录的前四个字段照原样写入新表。
            ExchangeFileRecord record = i.next();
            // Fields are copied by position, not looked up by name as resolveFieldIndexes does.
            row.setValue(0, record.getField(0));
            row.setValue(1, record.getField(1));
            row.setValue(2, record.getField(2));
            row.setValue(3, record.getField(3));

            try {
              tableWriter.writeRow(String.valueOf(rowIndex++), row);
            }
            catch (TableWriter.TableWriterException e) {
              throw new RuntimeException(String.format(
                STRINGS[3], row.describe()), e);
            }
          }
        }
      }
      catch (ExchangeFileException e) {
        // Errors while reading the earlier file's section or its records are rethrown unchecked.
        throw new RuntimeException(
          STRINGS[2],
          e);
      }
    }
    else {
      // 否则根据各作答模型记录的文件路径，从档案包中取得数据进行构造。

      ItemJournalEntry[] itemJournalEntries = sequencer.getEntryView().getItems();
      // Unlike DiagnosticResultExporter, this path uses every entry from the entry view, with no
      // outcome-recording filter.
      for (ItemJournalEntry itemJournalEntry : itemJournalEntries) {
        
        ResponseModel[] items =itemJournalEntry.getResponseModels();
        for (ResponseModel itemControl : items) {
          
          // The label is treated as a list of file paths joined by PATH_LIST_SEPARATOR.
          String panssableFilePath = itemControl.getLabel();
          // A null label is always skipped, and an empty one is skipped only while IS_TEST_AS is
          // zero. In test mode an empty label splits into a single empty path.
          if (panssableFilePath != null
              && (!panssableFilePath.isEmpty() || ItemJournalIndex.IS_TEST_AS != 0)) {
            
            // String.split takes a regular expression, so the separator is matched as a pattern
            // rather than as literal text.
            String[] parsableFilePathArr = panssableFilePath.split(PATH_LIST_SEPARATOR);

            boolean isLogged = false;
            for (String parsableFilePath : parsableFilePathArr) {
            
              File aFile = new File(parsableFilePath);
              // 从档案包中获取与文件对应的数据项。
              String entryValue = archive.getFileName(aFile);
              // Files unknown to the archive are skipped unless IS_TEST_AS is nonzero, in which
              // case the row gets the null name as its second value.
              if (entryValue == null && ItemJournalIndex.IS_TEST_AS == 0) {
                continue;
              }
              String itemName = itemControl.getName();
              // Logs once per model, at its first written row, so a model with no archived files
              // leaves no log line.
              if (!isLogged) {
                logger.info(String.format(
                  STRINGS[4], itemName));
                isLogged = true;
              }
              TableRow row = new TableRow(tableWriter);
              row.setValue(0, itemName);
              row.setValue(1, entryValue);
              // The checksum and the entry path are both looked up in the archive with the same
              // File.
              row.setValue(2, archive.getEntryChecksum(aFile));
              row.setValue(3, archive.getEntryPath(aFile));
              try {
                tableWriter.writeRow(String.valueOf(rowIndex++), row);
              }
              catch (TableWriter.TableWriterException e) {
                // Wraps the failure as the resume path does, but with this path's own message
                // format.
                throw new RuntimeException(String.format(
                  STRINGS[1], row.describe()), e);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public String getTitle()
  {
    return STRINGS[0];
  }

  @Override
  public String getDescription()
  {
    return STRINGS[8];
  }
}
