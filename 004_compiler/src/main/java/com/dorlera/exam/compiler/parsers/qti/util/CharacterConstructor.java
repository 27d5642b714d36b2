/*
 * Keeps only the first character of the value as a Character, so "abc" yields 'a'; an empty value
 * throws StringIndexOutOfBoundsException.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;

public final class CharacterConstructor implements AttributeValueConstructor {
    public CharacterConstructor() {
    }

    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        return new Character(value.charAt(0));
    }
}
