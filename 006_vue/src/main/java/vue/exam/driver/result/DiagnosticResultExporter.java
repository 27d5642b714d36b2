/*
 * Exports the diagnostic attributes of response models as a three-column table of model name,
 * attribute key and attribute value. writeTo first rebuilds an ItemJournalIndex from the
 * sequencer's entry view, so only the entries that index keeps are exported. It then writes the
 * diagnostic header and one row per attribute of each response model. The title, the description
 * and the error message all come from the STRINGS table, which the static initializer fills before
 * any instance can exist.
 */
package vue.exam.driver.result;

import com.dorlera.exam.xfile.ExamResultFile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * 诊断信息导出器，将有效问题登记项中各作答模型的诊断属性逐条写入结果表。
 */
public class DiagnosticResultExporter implements ExportableSection
{
  private static final int KIND_NONE = 0;
  private static final int KIND_SINGLE = 1;
  private static final int KIND_MULTI = 2;
  /**
   * Reused across exports; writeTo replaces its contents on every call, so the export reflects the
   * sequencer at that moment.
   */
  private final ItemJournalIndex index = new ItemJournalIndex();
  private final Sequencer sequencer;
  /**
   * Index 0 is the row-write error message, 1 the title and 2 the description.
   */
  private static final String[] STRINGS;

  static {
    String[] encoded = { "", "", "" };
    STRINGS = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      STRINGS[n] = decode(encoded[n]);
    }
  }

  /** 按字符位置循环异或，还原加密保存的字符串常量。 */
  private static String decode(String encoded)
  {
    // Each character is XORed with one of five masks picked by its position modulo 5, so position
    // 7 uses the case 2 mask; interning makes equal results share one instance.
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0:
          mask = 103;
          break;
        case 1:
          mask = 45;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 10;
          break;
        default:
          mask = 42;
          break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }

  public DiagnosticResultExporter(Sequencer sequencer)
  {
    this.sequencer = sequencer;
  }

  @Override
  public void writeTo(TableWriter tableWriter)
  {
    index.rebuild(sequencer.getEntryView());

    List<String> fields = Arrays.asList(ExamResultFile.RESPONSE_DIAGNOSTIC_INFO_FIELDS);
    tableWriter.writeHeader(fields);

    // Counts across all entries and models, so row keys run "0", "1", "2" and stay unique in the
    // table.
    int rowIndex = 0;
    for (ItemJournalEntry itemJournalEntry : index.getEntries()) {
      for (ResponseModel itemControl : itemJournalEntry.getResponseModels()) {

        Map<String, String> attributeMap = itemControl.getAttributes();
        Set<String> attributeKeys = attributeMap.keySet();
        for (String attributeKey : attributeKeys) {

          String itemKey = itemControl.getName();
          // The name, key and value are each replaced by an empty string when null, so no cell is
          // written as null.
          itemKey = itemKey != null ? itemKey : "";
          // The lookup uses the original key, before it is normalised below, so a null key still
          // finds its own value.
          String attributeValue = attributeMap.get(attributeKey);
          attributeKey = attributeKey != null ? attributeKey : "";
          attributeValue = attributeValue != null ? attributeValue : "";

          TableRow row = new TableRow(tableWriter);
          row.setValue(0, itemKey);
          row.setValue(1, attributeKey);
          row.setValue(2, attributeValue);

          try {
            tableWriter.writeRow(String.valueOf(rowIndex++), row);
          }
          catch (TableWriter.TableWriterException e) {
            // The writer's checked exception is rethrown unchecked, which stops the export at the
            // first failed row.
            throw new RuntimeException(STRINGS[0], e);
          }
        }
      }
    }

  }

  @Override
  public String getDescription()
  {
    return STRINGS[2];
  }

  @Override
  public String getTitle()
  {
    return STRINGS[1];
  }
}
