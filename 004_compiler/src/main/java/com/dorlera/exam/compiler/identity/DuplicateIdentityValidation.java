package com.dorlera.exam.compiler.identity;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Validates the given component identity has never been encountered previously in the identity pool.
 * Any valid identity will never have been used previously.
 */
final class DuplicateIdentityValidation implements IdentityValidation {

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Collection<String> validate(final String identity, final Map<String, FilePosition> pool) {
        Validator.notNull("identity", identity);
        Validator.notNull("pool", pool);

        // A duplicate is any identity with a non-null position in the pool. The message reports
        // the first recorded position.
        final FilePosition duplicateLocation = pool.get(identity);
        if (duplicateLocation == null) {
            return Collections.emptyList();

        } else {
            return Arrays
                    .asList("The identity ["
                            + identity
                            + "] is not a unique identity or GUID to this project, since it was previously encountered at "
                            + duplicateLocation.toString());
        }
    }

}
