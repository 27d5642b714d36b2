package vue.exam.driver.ui.components;

/**
 * A row of a selection table: its key and the texts of its columns. Rows with the same key are
 * equal.
 */
public class SelectionTableRow {

	private final String key;
	private final String[] values;

	public SelectionTableRow(String key, String[] values) {
		this.key = key;
		this.values = values.clone();
	}

	public String getKey() {
		return key;
	}

	public String elementAt(int column) {
		return values[column];
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SelectionTableRow && key.equals(((SelectionTableRow) other).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
