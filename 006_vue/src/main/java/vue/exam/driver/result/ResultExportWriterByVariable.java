/*
 * Exports each journal entry's variables as one row per entry. write rebuilds its own
 * ItemJournalIndex, resets and reads each entry's variables, and flattens every variable and its
 * sub-variables into a map from name to string value. The union of all names becomes the prefixed
 * header columns, and each entry's map is written under its journal index. Rows and columns follow
 * hash-based collections, so neither order is guaranteed to stay the same.
 */
package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class ResultExportWriterByVariable implements ExportableSection
{
  private final Sequencer sequencer;
  private final ItemJournalIndex tracker = new ItemJournalIndex();

  // masked string table, unmasked once at class initialisation
  private static final String[] STRINGS = decode(new String[]
  {
    "", "", "", "", ""
  });

  public ResultExportWriterByVariable(final Sequencer sequencer)
  {
    this.sequencer = sequencer;
  }// ResultExportWriterByVariable

  @Override
  public void write(final TableWriter writer)
  {
    this.tracker.rebuild(this.sequencer.getEntryView());

    // Keyed by journal index; two entries reporting the same index would keep only the variables
    // of the later one.
    final Map<Integer, Set<Variable>> variables = new HashMap<>();
    for (final ItemJournalEntry entry : this.tracker.getEntries())
    {
      entry.resetVariables();
      variables.put(this.tracker.indexOfEntry(entry), entry.getVariables());
    }

    final Set<String> variableNames = new HashSet<>();
    final Map<Integer, Map<String, String>> variableGroups = new HashMap<>();
    for (final Integer index : variables.keySet())
    {
      final Map<String, String> group = new HashMap<>();
      for (final Variable variable : variables.get(index))
      {
        variableNames.add(variable.getName());
        group.put(variable.getName(), variable.valueAsString());
        // Sub-variables become columns named parent dot child, e.g. variable "score" with
        // sub-variable "raw" gives "score.raw"; only one level below each variable is flattened.
        final List<Variable> subs = new ArrayList<Variable>(variable.getSubVariables());
        for (final Variable subVariable : subs)
        {
          variableNames.add(variable.getName() + '.' + subVariable.getName());
          group.put(variable.getName() + '.' + subVariable.getName(), subVariable.valueAsString());
        }
      }
      variableGroups.put(index, group);
    }

    // Column names use the same prefix that setPrefixed applies below, so the keys set on a row
    // line up with the header names.
    final List<String> columns = new ArrayList<>();
    {
      for (final String variableName : variableNames)
      {
        columns.add(STRINGS[3] + variableName);
      }
      writer.writeHeader(columns);
    }

    for (final Integer key : variables.keySet())
    {
      final Map<String, String> columnValues = variableGroups.get(key);
      // Every key in variables received a group above, so this skip only triggers if the two maps
      // ever diverge.
      if (columnValues == null) continue;
      final TableRow currentRow = new TableRow(writer);
      currentRow.setPrefixed(STRINGS[3], columnValues);
      // An entry whose row ends up with nothing set is left out of the output.
      if (currentRow.isEmpty()) continue;
      try
      {
        writer.writeRow(String.valueOf(key), currentRow);
      }
      catch (final TableWriter.TableWriterException ex)
      {
        // A write failure is rethrown unchecked with this section's file name, keeping the
        // original exception as its cause.
        throw new RuntimeException(STRINGS[1] +
          getFileName() + STRINGS[2], ex);
      }
    }
  }// write

  @Override
  public String getSheetName()
  {
    return STRINGS[4];
  }// getSheetName

  @Override
  public String getFileName()
  {
    return STRINGS[0];
  }// getFileName

  /**
   * Same XOR scheme as ResultExportWriter, but with its own five masks, so a table masked for one
   * class does not unmask correctly in the other.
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
            mask = 100;
            break;
          case 1:
            mask = 55;
            break;
          case 2:
            mask = 40;
            break;
          case 3:
            mask = 88;
            break;
          default:
            mask = 44;
            break;
        }
        chars[position] = (char) (chars[position] ^ mask);
      }
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }// decode

}// ResultExportWriterByVariable
