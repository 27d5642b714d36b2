/*
 * Builds an in-memory table from a data-table content node and answers lookups over it. The
 * constructor checks that every column and row child has the expected node type and its required
 * attributes. Columns keep their declared order, so a column's list position is the cell index
 * passed to a row's getChoice. Header and target lookups turn names into those positions, and the
 * filtering, alias and pair-building methods read cells through them. Only the constructor fills
 * the two lists; no method here changes them afterwards.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.inputs.TransferablePairInput;

final class DataTable {
	/**
	 * Index 0 follows a wrong node type, 1 a null node and 2 a missing attribute; 3 and 4 surround
	 * an out-of-range column index.
	 */
	private static final String[] MESSAGES = {decode(""), decode(""), decode(""), decode(""), decode("")};
	
	/**
	 * Order matters: position i here is cell i of every row.
	 */
	private final List<TableColumn> columns;
	/**
	 * Each entry pairs a row key (its label) with that row's cell strings.
	 */
	private final List<LabeledChoices> rows;
	private final String name;
	
	// Messages are stored XOR-encoded in the class file and decoded on load
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 98; break;
				case 1: mask = 58; break;
				case 2: mask = 76; break;
				case 3: mask = 77; break;
				default: mask = 68; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		return new String(chars).intern();
	}
	
	DataTable(ContentNode node) {
		if (node == null) throw new IllegalArgumentException(MESSAGES[1]);
		if (!node.getType().equals(NodeType.DATA_TABLE)) throw new IllegalArgumentException(MESSAGES[0]+node.getType()+')');

		name = node.getName();
		
		// Attribute values are cast directly, so a value of another type fails with
		// ClassCastException instead of one of the messages above.
		ContentNode[] columnNodes = (ContentNode[]) node.getAttribute(AttributeKey.TABLE_COLUMNS);
		if (columnNodes == null) throw new IllegalStateException(MESSAGES[2]+AttributeKey.TABLE_COLUMNS+')');
		
		ContentNode[] rowNodes = (ContentNode[]) node.getAttribute(AttributeKey.TABLE_ROWS);
		if (rowNodes == null) throw new IllegalStateException(MESSAGES[2]+AttributeKey.TABLE_ROWS+')');
		
		columns = new ArrayList<TableColumn>(columnNodes.length);
		
		for (ContentNode column: columnNodes) {
			if (!column.getType().equals(NodeType.COLUMN)) throw new IllegalStateException(MESSAGES[0]+column.getType()+')');
			
			String header = (String) column.getAttribute(AttributeKey.TABLE_COLUMN_HEADER);
			if (header == null) throw new IllegalStateException(MESSAGES[2]+AttributeKey.TABLE_COLUMN_HEADER+')');
			String target = (String) column.getAttribute(AttributeKey.TABLE_COLUMN_TARGET);
			// Target, visibility and weight are optional and are passed on as read, possibly null.
			Boolean visible = (Boolean) column.getAttribute(AttributeKey.TABLE_COLUMN_VISIBLE);
			Integer weight = (Integer) column.getAttribute(AttributeKey.TABLE_COLUMN_WEIGHT);
			
			columns.add(new TableColumn(header, target, visible, weight));
		}

		rows = new ArrayList<LabeledChoices>();
		
		// Rows are not checked against the column count, so a short data array is accepted here.
		for (ContentNode row: rowNodes) {
			if (!row.getType().equals(NodeType.ROW)) throw new IllegalStateException(MESSAGES[0]+row.getType()+')');
			
			String key = (String) row.getAttribute(AttributeKey.TABLE_ROW_KEY);
			if (key == null) throw new IllegalStateException(MESSAGES[2]+AttributeKey.TABLE_ROW_KEY+')');
			String[] data = (String[]) row.getAttribute(AttributeKey.TABLE_ROW_DATA);
			if (data == null) throw new IllegalStateException(MESSAGES[2]+AttributeKey.TABLE_ROW_DATA+')');

			rows.add(new LabeledChoices(key, data));
		}
	}

	/**
	 * Returns, in row order, the keys of non-excluded rows that meet every criterion. The arrays
	 * are parallel by index over columnHeaders.length, so referenceValues and exactMatch must be
	 * at least that long. An exact criterion needs case-sensitive equality. Otherwise the cell
	 * only has to contain the reference ignoring case: reference "ann" matches cell "Joanne", but
	 * with exactMatch true only "ann" matches. An empty columnHeaders array returns every key not
	 * excluded.
	 */
	public String[] filterRowKeys(String[] columnHeaders, String[] referenceValues, Boolean[] exactMatch, Collection excludedKeys) {
		List<String> filteredKeys = new ArrayList<String>();
		
		for (LabeledChoices candidate: rows) {
			boolean qualifies = true;
			if (excludedKeys.contains(candidate.getLabel())) qualifies = false;
			else
				for (int i = 0; i < columnHeaders.length; i++) {
					int columnIndex = indexOfColumnHeader(columnHeaders[i]);

					// A failed criterion only clears the flag; the loop still checks the remaining
					// criteria.
					if (exactMatch[i] && !candidate.getChoice(columnIndex).equals(referenceValues[i])
					|| !exactMatch[i] && !candidate.getChoice(columnIndex).toLowerCase().contains(referenceValues[i].toLowerCase())) qualifies = false;
				}

			if (qualifies) filteredKeys.add(candidate.getLabel());
		}
		
		return (String[]) filteredKeys.toArray(new String[filteredKeys.size()]);
	}
	
	/**
	 * Linear scan that returns the first column with an equal header, or -1; with duplicate
	 * headers the earliest wins.
	 */
	private int indexOfColumnHeader(String header) {
		boolean found = false;
		int i = 0;
		
		while (!found && i < columns.size()) {
			if (columns.get(i).getHeader().equals(header)) found = true;
			else i++;
		}
		
		if (found) return i;
		else return -1;
	}

	/**
	 * Columns without a target are skipped, so a null target always yields -1.
	 */
	private int indexOfColumnTarget(String target) {
		boolean found = false;
		int i = 0;
		
		while (!found && i < columns.size()) {
			String columnTarget = ((TableColumn) columns.get(i)).getTarget();
			if (columnTarget != null && columnTarget.equals(target)) found = true;
			else i++;
		}
		
		if (found) return i;
		else return -1;
	}
	
	/**
	 * Searches every cell of every row ignoring case, not one particular column, and returns the
	 * first row in order that has a match, or null.
	 */
	String findRowKeyByAlias(String alias) {
		for (LabeledChoices row: rows)
			for (String rowAlias: ((LabeledChoices) row).getChoices())
				if (rowAlias.equalsIgnoreCase(alias)) return row.getLabel();

		return null;
	}

	/**
	 * Case-sensitive match on the key; the loop stops at the first hit and returns null when none
	 * matches.
	 */
	LabeledChoices findRowByKey(String key) {
		LabeledChoices found = null;
		
		for (Iterator it = rows.iterator(); found == null && it.hasNext();) {
			LabeledChoices row = (LabeledChoices) it.next();
			if (row.getLabel().equals(key)) found = row;
		}
		
		return found;
	}
	
	public TableColumn getColumn(int index) {
		// A -1 from a failed name lookup also lands here, so getColumn(String) and getColumnName
		// throw for unknown names.
		if (index < 0 || index >= columns.size()) throw new IllegalArgumentException(MESSAGES[3]+index+MESSAGES[4]+columns.size());
		return (TableColumn) columns.get(index);
	}
	
	/**
	 * Hands out the internal list itself, so changes made by callers alter this table.
	 */
	public List<TableColumn> getColumns() {return columns;}

	/** Returns the header of the column that holds the keys of the rows of the given table. */
	String getColumnName(String target) {
		return getColumn(indexOfColumnTarget(target)).getHeader();
	}

	TableColumn getColumn(String header) {
		return getColumn(indexOfColumnHeader(header));
	}
	
	public String getName() {return name;}
	
	/**
	 * Same order as getVisibleColumnIndexes, so the two results line up entry for entry.
	 */
	public String[] getVisibleColumnHeaders() {
		List<String> headers = new ArrayList<String>();
		
		for (TableColumn c: columns)
			if (c.isVisible()) headers.add(c.getHeader());
		
		return (String[]) headers.toArray(new String[headers.size()]);
	}

	public Integer[] getVisibleColumnIndexes() {
		List<Integer> result = new ArrayList<Integer>();
		
		for (int i = 0; i < columns.size(); i++)
			if (((TableColumn) columns.get(i)).isVisible()) result.add(Integer.valueOf(i));
		
		return (Integer[]) result.toArray(new Integer[result.size()]);
	}
	
	/**
	 * Builds key/cell pairs only when exactly one column is visible; otherwise the list is empty.
	 * With a null target or no column carrying it, every row is included. Otherwise only rows
	 * whose cell in that column equals matchKey are included.
	 */
	public List<TransferablePairInput> getRowPairs(@Nullable String matchColumnTarget, @Nullable String matchKey) {
		List<TransferablePairInput> result = new ArrayList<TransferablePairInput>();
		int targetColumnIndex = indexOfColumnTarget(matchColumnTarget);
		Integer[] columnIndexes = getVisibleColumnIndexes();
		
		if (columnIndexes.length == 1)
			for (Iterator it = rows.iterator(); it.hasNext();) {
				LabeledChoices row = (LabeledChoices) ((Iterator) it).next();
				
				if (matchColumnTarget == null || targetColumnIndex == -1 || row.getChoice(targetColumnIndex).equals(matchKey))
					result.add(new TransferablePairInput(row.getLabel(), row.getChoice(((Integer) columnIndexes[0]).intValue())));
			}
		
		return result;
	}
}
