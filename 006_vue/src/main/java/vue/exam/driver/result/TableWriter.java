package vue.exam.driver.result;

import java.util.List;
import java.util.Map;

/**
 * Writes a table of the result: its headers, then records of one value a header.
 */
public interface TableWriter {

    /**
     * A table could not be written.
     */
    class TableWriterException extends Exception {

        private static final long serialVersionUID = 1L;

        /** Control flag; it stays zero. */
        public static int flag;

        public TableWriterException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    void writeRecord(String recordName, TableRow row) throws TableWriterException;

    /** Same as {@link #writeRecord(String, TableRow)}. */
    default void writeRow(final String recordName, final TableRow row) throws TableWriterException {
        writeRecord(recordName, row);
    }

    List<String> getHeaders();

    int getColumnCount();

    int getRecordCount();

    void setHeaders(List<String> headers);

    /** Same as {@link #setHeaders(List)}. */
    default void writeHeader(final List<String> headers) {
        setHeaders(headers);
    }

    /** Writes one record a map entry, named by its key. */
    void writeMap(Map<String, Object> map) throws TableWriterException;
}
