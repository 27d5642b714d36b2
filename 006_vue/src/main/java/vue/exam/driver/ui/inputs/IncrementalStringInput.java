package vue.exam.driver.ui.inputs;

/**
 * A change of a text: an insertion or a deletion at an offset.
 */
public final class IncrementalStringInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  /** The kind of change. */
  public enum InputChangeType {
    INSERTION, DELETION
  }

  private final int offset;
  private final int length;
  private final String change;
  private final InputChangeType changeType;

  public IncrementalStringInput(int offset, int length, String change, InputChangeType changeType) {
    this.offset = offset;
    this.length = length;
    this.change = change;
    this.changeType = changeType;
  }

  public int getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }

  public String getChange() {
    return change;
  }

  public InputChangeType getChangeType() {
    return changeType;
  }

  /**
   * Applies the change to a text.
   *
   * @param text the text to change
   */
  public void apply(StringBuffer text) {
    if (changeType == InputChangeType.INSERTION) {
      text.insert(offset, change);
    } else {
      text.delete(offset, offset + length);
    }
  }

  @Override
  public String getInputAsString() {
    return change;
  }
}
