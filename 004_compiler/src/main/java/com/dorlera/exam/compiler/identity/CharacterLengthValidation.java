/*
 * Rejects an identity whose length falls outside 1 to 36 characters inclusive and returns a single
 * message quoting the identity and its length; otherwise it returns an empty list. The pool is
 * null-checked but never consulted.
 */
package com.dorlera.exam.compiler.identity;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Ensures that the given identity string does not contain less than 1 character or more than 36 characters.
 */
final class CharacterLengthValidation implements IdentityValidation {

    private static final int MAX_NUM_CHAR_FOR_IDENTS = 36;
    private static final int MIN_NUM_CHAR_FOR_IDENTS = 1;

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Collection<String> validate(final String identity, final Map<String, FilePosition> pool) {
        Validator.notNull("identity", identity);
        Validator.notNull("pool", pool);

        final int identLength = identity.length();
        // Length counts the chars of the string as given, without trimming. An empty string fails
        // the lower bound, a 36-char UUID string such as the ones from UUID.toString passes, and
        // 37 chars fails.
        if (identLength < MIN_NUM_CHAR_FOR_IDENTS || identLength > MAX_NUM_CHAR_FOR_IDENTS) {
            return Arrays
                    .asList("The following identity has an invalid number of characters: '" +
                            identity
                            + "'.  Current Length: "
                            + identLength
                            + " characters.  Valid identity character lengths are greater than or equal to "
                            + MIN_NUM_CHAR_FOR_IDENTS
                            + " and less than or equal to "
                            + MAX_NUM_CHAR_FOR_IDENTS
                            + ".");
        }

        return Collections.emptyList();
    }
}
