/*
 * Rejects an identity that contains any character other than an ASCII letter, digit, period,
 * colon, underscore or dash, returning one message that lists the allowed characters. Otherwise it
 * returns an empty list, and the pool is never read.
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
 * This validation ensures that the given identity does not contain invalid characters.
 */
final class InvalidCharactersValidation implements IdentityValidation {

    /**
     * Locate any characters that are NOT alphameric characters (case insensitive), periods, colons, dashes,
     * and underscores.
     *
     * {@link java.util.regex.Pattern#COMMENTS}
     */
    private static final String PATTERN =
            "# Locate any characters that are NOT alphameric characters (case insensitive), "
                    + "# periods, colons, dashes, and underscores. \n" + "[^a-zA-Z0-9.:_-]";

    /**
     * In COMMENTS mode everything from # up to the \n is ignored. The two comment strings join
     * with no newline between them, so they form a single comment line. The dash is literal
     * because it sits last in the negated class.
     */
    private static final Pattern INVALID_CHARACTER = Pattern.compile(PATTERN, Pattern.COMMENTS);

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Collection<String> validate(final String identity, final Map<String, FilePosition> pool) {
        Validator.notNull("identity", identity);
        Validator.notNull("pool", pool);

        final Matcher m = INVALID_CHARACTER.matcher(identity);
        // find() stops at the first offending character, so one message is returned however many
        // bad characters there are; "a b" fails on its space.
        final boolean isInvalid = m.find();

        if (isInvalid) {
            return Arrays.asList("The following identity has invalid characters: '"
                    + identity
                    + "'.  Valid characters for identities are: "
                    + "alphanumeric characters (case insensitive), periods, colons, dashes, and underscores.");
        } else {
            return Collections.emptyList();
        }
    }

}
