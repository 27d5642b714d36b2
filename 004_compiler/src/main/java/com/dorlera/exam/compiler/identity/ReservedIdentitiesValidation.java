/*
 * Rejects an identity equal to the string form of any ReservedIdentity constant and returns one
 * message; otherwise it returns an empty list, and the pool plays no part.
 */
package com.dorlera.exam.compiler.identity;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import vue.exam.core.content.ReservedIdentity;
import vue.exam.core.util.CaseInsensitiveList;

/**
 * This validation ensures that the given identity is not a reserved identity
 * {@link vue.exam.core.content.ReservedIdentity ReservedIdentity}.
 */
final class ReservedIdentitiesValidation implements IdentityValidation {

    private static final Collection<String> RESERVED_IDENTS = new CaseInsensitiveList();

    static {
        // Filled once at class load from the toString of every ReservedIdentity constant, so
        // constants added to that enum are checked without changes here.
        for (final ReservedIdentity identity : ReservedIdentity.values()) {
            RESERVED_IDENTS.add(identity.toString());
        }
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Collection<String> validate(final String identity, final Map<String, FilePosition> pool) {
        Validator.notNull("identity", identity);
        Validator.notNull("pool", pool);

        // The identity is looked up as given, with no trimming in this method.
        if (RESERVED_IDENTS.contains(identity)) {
            return Arrays.asList("The identity [" + identity
                    + "] is a reserved identity and cannot be used for any component.");
        }

        return Collections.emptyList();
    }
}
