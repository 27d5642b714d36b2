/*
 * Holds an immutable inclusive range of integers, with a label and hint, together with a reference
 * to the ItemGroup that created it. The package-private constructor rejects a range whose max is
 * below its min, and contains tests a value against both ends.
 */
package vue.exam.driver.control.items;

/**
 * IntRange represents continuous range of integer values.
 * It is immutable and can only be created through
 * ItemGroup.
 * 
 */
public final class IntRange {

  /**
   * Message for the invalid-range exception, built once when the class loads.
   */
  private static final String message;

  /**
   * Package-private link back to the owning group, readable from code in the same package.
   */
  final ItemGroup itemGroup;

  private final int    min;
  private final int    max;
  private final String label;
  private final String hint;

  IntRange(final ItemGroup itemGroup, final int min, final int max,
      final String label, final String hint){
    super();
    this.itemGroup = itemGroup;
    // Equal bounds are allowed and form a one-value range, e.g. (3, 3) holds only 3, while (5, 2)
    // throws.
    if(max < min)
      throw new IllegalArgumentException(message);
    this.min   = min;
    this.max   = max;
    this.label = label;
    this.hint  = hint;
  }

  public boolean contains(final int value){
    // Both ends are inclusive: a range of 1 to 5 contains 1 and 5 but not 0 or 6.
    return value >= min && value <= max;
  }

  public int getMax(){
    return max;
  }

  public int getMin(){
    return min;
  }

  public String getLabel(){
    return label;
  }

  public String getHint(){
    return hint;
  }

  static {
    final char[] _chars = "".toCharArray();
    int i = 0;
    // each character is xor-ed with a five-value key, at least once
    do{
      final int j;
      switch(i % 5){
        case 0:
          j = 47;
          break;
        case 1:
          j = 68;
          break;
        case 2:
          j = 36;
          break;
        case 3:
          j = 54;
          break;
        default:
          j = 39;
          break;
      }
      _chars[i] = (char)(_chars[i] ^ j);
      i++;
    }while(i < _chars.length);
    message = new String(_chars).intern();
  }
}
