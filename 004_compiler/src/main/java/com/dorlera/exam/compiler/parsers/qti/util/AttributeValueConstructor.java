package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

/**
 * Construct a specific type to represent the string value of an attribute in order to simpify the runtime processor.
 */
public interface AttributeValueConstructor {
    /**
     * Most implementations log through logger and return null when value cannot be converted.
     */
    Object makeTypedAttributeValue(String name, String value, Logger logger);
}
