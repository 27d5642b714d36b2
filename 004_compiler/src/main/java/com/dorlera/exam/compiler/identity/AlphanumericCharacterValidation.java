/*
 * Rejects an identity that has no ASCII letter or digit anywhere in it and returns one fault
 * message; otherwise it returns an empty list. The pool is only null-checked.
 */
package com.dorlera.exam.compiler.identity;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates the given component identity is made up of at least one alphanumeric character.
 */
final class AlphanumericCharacterValidation implements IdentityValidation {

    /**
     * Locate at least one or more alphanumeric characters.
     * {@link java.util.regex.Pattern#COMMENTS}
     */
    private static final String PATTERN =
            "# Locate at least one or more alphanumeric characters \n" + "[a-zA-Z[0-9]]+";

    /**
     * COMMENTS mode lets the leading # line in PATTERN act as a regex comment. The nested class
     * [a-zA-Z[0-9]] is a union, so it matches any ASCII letter or digit.
     */
    private static final Pattern ALPHANUMERIC_CHARACTERS = Pattern.compile(PATTERN, Pattern.COMMENTS);

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Collection<String> validate(final String identity, final Map<String, FilePosition> pool) {
        Validator.notNull("identity", identity);
        Validator.notNull("pool", pool);

        final Matcher m = ALPHANUMERIC_CHARACTERS.matcher(identity);
        // find() searches anywhere in the string, so "__a" passes while "--" fails.
        final boolean isAlphanumeric = m.find();

        if (isAlphanumeric) {
            return Collections.emptyList();

        } else {
            return Arrays
                    .asList("The identity [" + identity + "] must have at least one alphanumeric character.");
        }
    }

}
