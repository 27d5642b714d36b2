/*
 * Holds one filter choice as an InputControl: a key returned as its value, a label, a description
 * returned as its text, a filter type, a position and a private copy of int values. The input
 * descriptor starts as a StringInput built with null and is replaced by either setter. The control
 * is never required, and accepts() cannot be used on it.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.StringInput;

final class FilterInput implements InputControl {

  private final String key;
  private final int position;
  
  private String label;
  private String description;
  private FilterType filterType;
  private final int[] values;
  
  
  FilterInput(final String key, final int position, final Integer[] values,
      final String description, final String label, FilterType filterType) {
    
    this.key = key;
    this.position = position;
    
    // The values are copied into a primitive array, so later changes to the caller's Integer array
    // don't reach this object. A null element throws NullPointerException during unboxing.
    this.values = new int[values.length];
    for(int i=0, max=this.values.length;i<max;i++) {
      this.values[i] = values[i];
    }
    
    this.description = description;
    this.label = label;
    this.filterType = filterType;
  }


  @Override
  public String getText() {
    return description;
  }
  
  public FilterType getFilterType() {
    return filterType;
  }

  @Override
  public void reset() {
  }


  @Override
  public String getLabel() {
    return label;
  }
  
  
  @Override
  public String getValue() {
    return key;
  }
  
  
  @Override
  public boolean isRequired() {
    return false;
  }
  
  
  /**
   * The default descriptor is created per instance and stays until setInput or setInputWithFlag
   * replaces it.
   */
  private InputDescriptor input = new StringInput(null);
  

  @Override
  public InputDescriptor getInput() {
    return input;
  }
  
  
  int getPosition() {
    return position;
  }
  
  /**
   * Returns a clone, so callers cannot alter the stored values.
   */
  int[] getValues() {
    return values.clone();
  }


@Override
public boolean accepts(Object valueObj) {
	// Every call throws, so callers must not rely on this control to test values.
	throw new IllegalStateException(ERROR);
}


@Override
public void setInput(InputDescriptor messageInput) {
	this.input = messageInput;
	
}


@Override
public void setInputWithFlag(InputDescriptor input, boolean flag) {
	this.input = input;
	
}


@Override
public void setEnabled(boolean b) {
	
}
  
  private static final String ERROR = decode("");
  
  
  // XOR-decodes an obfuscated string literal.
  private static String decode(final String value) {
    final char[] chars = value.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      // Uses the same five-key cycle by index mod 5 as the other decode methods, with its own
      // keys.
      switch(i % 5) {
        case 0:
          key = 61;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 43;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
