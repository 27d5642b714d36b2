/*
 * Exports the item journal as one table row per entry. write rebuilds the shared ItemJournalIndex
 * from the sequencer's entry view and gathers every audited key from each entry's AuditProvider.
 * Those keys become extra prefixed columns after a fixed header list, and then each entry goes to
 * writeEntry. writeEntry fills numbered cells from the entry's timing, layout, attributes and
 * first response model, fills named cells from the audit data, and writes the row under the entry
 * identifier. Every index lookup in writeEntry depends on the rebuild at the start of write, so
 * writeEntry only works when called from there.
 */
package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.VariableProvider;
import vue.exam.driver.control.providers.audit.AuditProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.Sequencer;

public class ResultExportWriter implements ExportableSection
{
  private final ProviderSource provider;
  private final Sequencer sequencer;

  /**
   * Rebuilt on each write call; its entry, section and item positions supply the numeric cells, so
   * values reflect the journal as it stood at the latest write.
   */
  private final ItemJournalIndex tracker = new ItemJournalIndex();
  /**
   * Maps item ids to the number written in cell 0.
   */
  private final Map<String,Integer> itemIndexes;

  // masked string table, unmasked once at class initialisation
  private static final String[] STRINGS = decode(new String[]
  {
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", ""
  });

  public ResultExportWriter(final ProviderSource provider, final Sequencer sequencer,
                            final Map<String,Integer> itemIndexes)
  {
    this.provider = provider;
    this.sequencer = sequencer;
    this.itemIndexes = itemIndexes;
  }// ResultExportWriter

  /**
   * Creates the tabular view of the item journal by item.
   */
  @Override
  public void write(final TableWriter writer)
  {
    // Must run first: getEntries and every indexOf lookup below read the state this rebuild
    // produces.
    this.tracker.rebuild(this.sequencer.getEntryView());

    // A set, so a key audited by several entries yields one column; its iteration order is
    // unspecified, so the order of the extra columns can differ between runs.
    final Set<String> columns = new HashSet<>();
    for (final ItemJournalEntry entry : this.tracker.getEntries())
    {
      final AuditProvider auditProvider = entry.getProvider().getProvider(AuditProvider.class);
      final Collection<String> allColumns = auditProvider.getAuditedKeys();
      columns.addAll(allColumns);
    }
    // This one audited key is left out of the dynamic columns and so gets no named cell.
    columns.remove(STRINGS[26]);

    // Twenty-seven fixed headers come before any audited column.
    final List<String> allHeaders = new ArrayList<>();
    allHeaders.addAll(Arrays.asList(
      STRINGS[14],
      STRINGS[24],
      STRINGS[28],
      STRINGS[33],
      STRINGS[16],
      STRINGS[8],
      STRINGS[23],
      STRINGS[31],
      STRINGS[17],
      STRINGS[29],
      STRINGS[25],
      STRINGS[20],
      STRINGS[30],
      STRINGS[10],
      STRINGS[21],
      STRINGS[27],
      STRINGS[9],
      STRINGS[19],
      STRINGS[22],
      STRINGS[12],
      STRINGS[11],
      STRINGS[32],
      STRINGS[15],
      STRINGS[6],
      STRINGS[18],
      STRINGS[7],
      STRINGS[13]
    ));
    for (final String column : columns)
    {
      // The prefix is applied before the check, so an audited key is skipped only when its
      // prefixed form equals a fixed header or one already added.
      if (!allHeaders.contains(STRINGS[2] + column))
      {
        allHeaders.add(STRINGS[2] + column);
      }
    }
    writer.writeHeader(allHeaders);

    // The provider count offsets the section index that starts cell 1.
    final Collection<VariableProvider> dynamicProviders = this.provider.getVariableProviders();
    final int dynamicOffset = dynamicProviders.size();

    for (final ItemJournalEntry itemJournalEntry : this.tracker.getEntries())
    {
      writeEntry(writer, columns, dynamicProviders, dynamicOffset, itemJournalEntry);
    }
  }// write

  /**
   * Builds and writes one row; columns must be the same set used for the header so that setNamed
   * targets names present in the header.
   */
  private void writeEntry(final TableWriter writer, final Set<String> columns,
                          final Collection<VariableProvider> dynamicProviders,
                          final int dynamicOffset, final ItemJournalEntry itemJournalEntry)
  {
    final AuditProvider auditProvider = itemJournalEntry.getProvider().getProvider(AuditProvider.class);
    // Keyed by the unprefixed audited key; the lookups below pass whatever get returns, which is
    // null for a key this entry did not report.
    final Map<String, Object> values = auditProvider.collectData(itemJournalEntry, true);
    final String caseId = itemJournalEntry.getDisplayId();
    final String viewToken = itemJournalEntry.getIdentifier();
    final ResponseModel[] responseModels = itemJournalEntry.getResponseModels();

    final TableRow row = new TableRow(writer);
    {
      final String itemId = itemJournalEntry.getItemId();
      // An item id missing from itemIndexes gives an empty cell instead of failing.
      final Integer columnIndex = this.itemIndexes.get(itemId);
      row.set(0, columnIndex == null ? "" : Integer.toString(columnIndex));
    }
    final String dynamicValues;
    {
      // Built by string concatenation after the first sum: with 3 providers and section index 2
      // the start is "5", and if providers 0 and 2 apply the result is "502", with no separator
      // between the appended indexes.
      String computedValues = Integer.toString(dynamicOffset + this.tracker.indexOfSection(itemJournalEntry.getProvider()));

      int index = 0;
      for (final VariableProvider dynamicProvider : dynamicProviders)
      {
        final boolean providerValue = dynamicProvider.appliesTo(itemJournalEntry);
        if (providerValue) computedValues += "" + index;
        index++;
      }
      dynamicValues = computedValues;
    }
    row.set(1, dynamicValues);
    // Sums four timing modes and divides by 1000, while cells 10 to 17 hold single or paired modes
    // without that division.
    row.set(9, itemJournalEntry.getTime(TimingMode.SECTION_TIMING,
      TimingMode.PRE_SCORE_REVIEW_TIMING, TimingMode.POST_SCORE_REVIEW_TIMING,
      TimingMode.COMMENT_REVIEW_TIMING) / 1000);
    row.set(10, itemJournalEntry.getTime(TimingMode.SECTION_TIMING));
    row.set(11, itemJournalEntry.getDuration());
    row.set(12, "");
    row.set(13, "");
    row.set(14, itemJournalEntry.getTime(TimingMode.PRE_SCORE_REVIEW_TIMING,
      TimingMode.POST_SCORE_REVIEW_TIMING));
    row.set(15, itemJournalEntry.getTime(TimingMode.PRE_SCORE_REVIEW_TIMING));
    row.set(16, itemJournalEntry.getTime(TimingMode.POST_SCORE_REVIEW_TIMING));
    row.set(17, itemJournalEntry.getTime(TimingMode.COMMENT_REVIEW_TIMING));
    final ItemLayout layout = itemJournalEntry.getLayout();
    row.set(18, layout == null ? "" : String.valueOf(layout.getId()));
    row.set(19, "");

    {
      final StringBuilder sb = new StringBuilder();
      for (final ItemAttribute attribute : itemJournalEntry.getAttributes())
      {
        // An attribute the index does not know aborts the whole export with a RuntimeException
        // naming it; known attributes are joined with semicolons, e.g. indexes 4 and 7 give "4;7".
        final int index = this.tracker.indexOfItem(attribute);
        if (index < 0)
        {
          throw new RuntimeException(STRINGS[4] + attribute.getName());
        }
        if (sb.length() > 0) sb.append(';');
        sb.append(this.tracker.indexOfItem(attribute));
      }
      row.set(20, sb.toString());
    }
    row.set(21, this.tracker.indexOfEntry(itemJournalEntry));

    // Fills the prefixed audit columns by name, matching the names added to the header in write.
    for (final String multiScoringAttribute : columns)
    {
      row.setNamed(STRINGS[2] + multiScoringAttribute, values.get(multiScoringAttribute));
    }
    row.set(25, itemJournalEntry.isMarked() ? "" : "");
    // Cell 26 takes the numeric journal status computed by statusCode.
    row.set(26, statusCode(itemJournalEntry));

    // An entry without response models gets blanks in the response cells but still carries its
    // display id in cell 8.
    if (responseModels.length == 0)
    {
      row.set(2, "");
      row.set(3, "");
      row.set(4, "");
      row.set(5, itemJournalEntry.isStarted() ? "" : "");
      row.set(6, "");
      row.set(7, "");
      row.set(8, caseId);
      row.set(22, "");
    }

    else
    {
      // Only the first response model feeds cells 2 to 8 and 22; the others matter only through
      // anyModelFlagged.
      final ResponseModel responseModel = responseModels[0];

      row.set(2, responseModel.getResponse());

      final String displayScoringRubricPrompt = responseModel.getPrompt();
      row.set(3, displayScoringRubricPrompt == null ? "" : displayScoringRubricPrompt);
      row.set(4, responseModel.getStatus());

      row.set(6, itemJournalEntry.isScored() ? "" : "");
      row.set(7, Integer.toString(responseModel.getAttempts()));
      row.set(8, caseId);

      {
        final String keyValues = responseModel.getKeyValues();
        row.set(22, keyValues == null ? "" : keyValues);
      }

      // Branches on the same started, completed and all-skipped checks as statusCode, and also on
      // the marked flag when the entry is completed.
      if (itemJournalEntry.isStarted())
      {
        if (itemJournalEntry.isCompleted())
        {
          if (itemJournalEntry.isMarked() && !anyModelFlagged(responseModels))
          {
            row.set(5, "");
          }
          else
          {
            row.set(5, "");
          }
        }
        else if (itemJournalEntry.isAllSkipped())
        {
          row.set(5, "");
        }
        else
        {
          row.set(5, "");
        }
      }
      else
      {
        row.set(5, "");
      }

      final Variable rawvar = itemJournalEntry.getVariable(STRINGS[3]);
      // Cell 19 gets the variable only for a scored entry with no flagged model and an INTEGER or
      // DOUBLE variable.
      if (itemJournalEntry.isScored() && !anyModelFlagged(responseModels) && rawvar != null &&
        (rawvar.getType().equals(VariableType.INTEGER) ||
          rawvar.getType().equals(VariableType.DOUBLE)))
      {
        row.set(19, rawvar.valueAsString());
      }

      // Cells 23 and 24 take the variable whenever it exists, whatever its type or the scoring
      // state.
      if (rawvar != null)
      {
        row.set(23, rawvar.valueAsString());
        row.set(24, rawvar.valueAsString());
      }
      else
      {
        row.set(23, "");
        row.set(24, "");
      }
    }

    try
    {
      // A TableWriterException is rethrown unchecked, with this section's file name and the
      // cause's message added.
      writer.writeRow(viewToken, row);
    }
    catch (final TableWriter.TableWriterException e)
    {
      throw new RuntimeException(STRINGS[1] + getFileName() +
        STRINGS[0] + e.getMessage(), e);
    }

  }// writeEntry

  /**
   * Started and completed gives 0, started and all skipped gives 2, any other started entry gives
   * 1, and not started gives 3; completion is tested before skipping.
   */
  private static String statusCode(final ItemJournalEntry itemJournalEntry)
  {
    if (itemJournalEntry.isStarted()) if (itemJournalEntry.isCompleted()) return Integer.toString(0);
    else if (itemJournalEntry.isAllSkipped()) return Integer.toString(2);
    else return Integer.toString(1);
    else return Integer.toString(3);
  }// statusCode

  @Override
  public String getSheetName()
  {
    return STRINGS[5];
  }// getSheetName

  @Override
  public String getFileName()
  {
    return STRINGS[34];
  }// getFileName

  /**
   * True as soon as one model is marked; an empty array gives false.
   */
  private static boolean anyModelFlagged(final ResponseModel[] responseModels)
  {
    for (final ResponseModel responseModel : responseModels)
    {
      if (responseModel.isMarked()) return true;
    }
    return false;
  }// anyModelFlagged

  /**
   * XORs each character with one of five masks chosen by its position modulo 5. XOR is its own
   * inverse, so the same routine both masks and unmasks. Results are interned, so equal entries
   * share one instance.
   */
  private static String[] decode(final String[] encoded)
  {
    final String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      final char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++)
      {
        final int mask;
        switch (position % 5)
        {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 71;
            break;
          case 2:
            mask = 3;
            break;
          case 3:
            mask = 31;
            break;
          default:
            mask = 37;
            break;
        }
        chars[position] = (char) (chars[position] ^ mask);
      }
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }// decode

}// ResultExportWriter
