package vue.exam.driver.result;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A row of a table: one value a header of its {@link TableWriter}, set by column index or header
 * name. Values not set are empty.
 */
public final class TableRow {

    private final List<String> headers;

    private final String[] values;

    public TableRow(final TableWriter writer) {
        Validator.notNull("writer", writer);
        this.headers = writer.getHeaders();
        Validator.notNull("headers", headers);
        this.values = new String[headers.size()];
        Arrays.fill(values, "");
    }

    /** Sets the value of a column; {@code null} gives an empty value. */
    public void set(final int index, final Object value) {
        values[index] = value == null ? "" : String.valueOf(value);
    }

    /** Same as {@link #set(int, Object)}. */
    public void setValue(final int index, final Object value) {
        set(index, value);
    }

    /**
     * Sets the value of the column with the given header.
     *
     * @throws IllegalArgumentException if the table has no such column
     */
    public void put(final String header, final Object value) {
        final int index = headers.indexOf(header);
        if (index < 0) {
            throw new IllegalArgumentException("No column " + header);
        }
        set(index, value);
    }

    /** Same as {@link #put(String, Object)}. */
    public void setNamed(final String header, final Object value) {
        put(header, value);
    }

    /** Same as {@link #put(String, Object)}. */
    public void addValue(final String header, final Object value) {
        put(header, value);
    }

    /** Sets the columns named by the prefix and each key of the map. */
    public void setPrefixed(final String prefix, final Map<String, String> columnValues) {
        for (final Map.Entry<String, String> entry : columnValues.entrySet()) {
            put(prefix + entry.getKey(), entry.getValue());
        }
    }

    /** Checks whether every value is empty. */
    public boolean isEmpty() {
        for (final String value : values) {
            if (!value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public List<String> getValues() {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /** Describes the row as header=value pairs. */
    public String describe() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(i == 0 ? "" : ", ").append(headers.get(i)).append('=').append(values[i]);
        }
        return builder.toString();
    }
}
