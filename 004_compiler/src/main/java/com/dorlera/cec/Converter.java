package com.dorlera.cec;

import java.util.Collection;

/**
 * Converts a source into the text of a content exchange file.
 *
 * @param <T> the source type
 */
public interface Converter<T> {
  /**
   * @return the converted text, or null when the conversion had faults
   */
  String convert(T source);

  /**
   * @return the faults of the last conversion
   */
  Collection<ConversionFault> getFaults();
}
