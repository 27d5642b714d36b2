package com.dorlera.exam.compiler.identity;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * This class provides the ability to validate an identity in many ways. This validation is simply a collection of
 * validations.
 * </p>
 */
final class CompositeValidation implements IdentityValidation {

    private final Iterable<IdentityValidation> validations;

    /**
     * Instantiates a new simple IdentityValidation.
     * 
     * @param aValidations the given validations to run on an identity.
     * 
     * @throws IllegalArgumentException if aValidations is <code>null</code> or is empty.
     */
    CompositeValidation(final IdentityValidation... aValidations) {
        Validator.notEmpty("validations", aValidations);

        // Arrays.asList wraps the caller's array without copying it.
        validations = Arrays.asList(aValidations);
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public Collection<String> validate(final String identity, final Map<String, FilePosition> pool) {
        Validator.notNull("identity", identity);
        Validator.notNull("pool", pool);

        final Collection<String> faults = new ArrayList<String>();
        // Every validation runs even after one fails, so all faults for an identity are returned
        // together, in constructor order.
        for (final IdentityValidation validation : validations) {

            final Collection<String> currentFaults = validation.validate(identity, pool);
            faults.addAll(currentFaults);
        }

        return faults;
    }

}
