/*
 * Returns the value lowercased with the default locale; the attribute name is passed to Validator
 * as the label for the null check on the value.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

/**
 * Converts specified value to all lower case.
 */
public final class LowerCaseAttributeValue implements AttributeValueConstructor {
    public LowerCaseAttributeValue() {}
    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Validator.notNull(name, value);
        return value.toLowerCase();
    }
}
