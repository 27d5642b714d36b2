package vue.exam.driver.ui.inputs;

/**
 * A choice of a list: its key and its displayed (possibly marked-up) value.
 */
public final class TransferablePairInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private final String key;
  private final String value;

  public TransferablePairInput(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  /**
   * Returns the value without its markup.
   *
   * @return the value as plain text
   */
  public String getPlainValue() {
    return value == null ? null : value.replaceAll("<[^>]*>", "");
  }

  @Override
  public String getInputAsString() {
    return key;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TransferablePairInput)) {
      return false;
    }
    TransferablePairInput other = (TransferablePairInput) o;
    return equal(key, other.key) && equal(value, other.value);
  }

  private static boolean equal(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
  }

  @Override
  public String toString() {
    return getPlainValue();
  }
}
