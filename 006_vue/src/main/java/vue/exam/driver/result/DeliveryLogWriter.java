/*
 * Writes each delivery log record as its toString text plus the platform line separator, in the
 * collection's iteration order, then flushes the writer but leaves closing it to the caller.
 */
package vue.exam.driver.result;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

/**
 * Writes the records of the delivery log, one a line.
 */
public class DeliveryLogWriter {

    public void write(final Collection<DeliveryLogRecord> records, final Writer out) throws IOException {
        for (final DeliveryLogRecord record : records) {
            out.write(record.toString());
            out.write(System.lineSeparator());
        }
        out.flush();
    }
}
