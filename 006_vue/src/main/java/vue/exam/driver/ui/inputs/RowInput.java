/*
 * Holds the headers, weights and selected table rows of an answer, and renders the answer as the
 * rows' keys joined by '*'.
 */
package vue.exam.driver.ui.inputs;

import vue.exam.driver.ui.components.SelectionTableRow;

public final class RowInput implements InputDescriptor {
  public static final long serialVersionUID = 1L;

  private final String[] headers;
  private final SelectionTableRow[] rows;
  private final Integer[] weights;

  public RowInput() {
    headers = new String[0];
    weights = new Integer[0];
    rows = new SelectionTableRow[0];
  }

  public RowInput(final String[] headers, final Integer[] weights, final SelectionTableRow[] rows) {
    this.headers = headers;
    this.weights = weights;
    // A null rows array becomes an empty one, so toString can loop without a null check. Headers
    // and weights are kept as given.
    if (rows != null) {
      this.rows = rows;
    } else {
      this.rows = new SelectionTableRow[0];
    }
  }

  public String[] getHeaders() {
    return headers;
  }

  public SelectionTableRow[] getRows() {
    return rows;
  }

  public Integer[] getWeights() {
    return weights;
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < rows.length; i++) {
      buffer.append(rows[i].getKey());
      // Keys a, b and c give a*b*c, and no rows give an empty string.
      if (i != rows.length - 1) {
        buffer.append('*');
      }
    }
    return buffer.toString();
  }

  @Override
  public String getInputAsString() {
    return this.toString();
  }
}
