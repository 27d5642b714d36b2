package vue.exam.driver.result;

import com.dorlera.exam.xfile.StartupFile;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * A section of the result copied from a section of the startup file: a table section keeps its
 * fields, any other section becomes a table of one value a record. The section names are not in the
 * sources; the subclasses name them plainly.
 */
abstract class StartupSectionProvider implements ExportableSection {

    private static final String VALUE = "Value";

    private final StartupFile startupFile;
    private final String sectionName;

    StartupSectionProvider(final StartupFile startupFile, final String sectionName) {
        this.startupFile = startupFile;
        this.sectionName = sectionName;
    }

    @Override
    public void write(final TableWriter writer) {
        final ExchangeFileSection section = startupFile.getSection(sectionName);
        if (section == null) {
            return;
        }
        final String[] fields = section.getFieldNames();
        writer.setHeaders(fields == null ? Collections.singletonList(VALUE) : Arrays.asList(fields));
        try {
            for (final Iterator<ExchangeFileRecord> i = section.getRecords(); i.hasNext();) {
                final ExchangeFileRecord record = i.next();
                final TableRow row = new TableRow(writer);
                for (int k = 0; k < writer.getColumnCount(); k++) {
                    final String value = record.getField(k);
                    row.set(k, value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\""));
                }
                writer.writeRecord(record.getName(), row);
            }
        } catch (final TableWriter.TableWriterException e) {
            throw new RuntimeException("Cannot copy the startup section " + sectionName, e);
        }
    }

    @Override
    public void writeTable(final TableWriter writer) {
        write(writer);
    }

    @Override
    public String getSectionName() {
        return sectionName;
    }
}
