package com.dorlera.exam.compiler.identity;

import java.util.Collection;
import java.util.Map;

/**
 * This interface provides the ability to accept a component identity (and the current identity pool) and return a
 * collection of potential faults (or messages) resulting from the invalid identity. An empty fault collection
 * indicates the given identity is valid or is safe to use within an assessment.
 */
interface IdentityValidation {

    /**
     * Returns the given identity as a fault when the given identity is in an invalid format. When the identity is
     * valid (or safe to be used within an assessment) are empty collection is returned.
     * 
     * Do not mutate the given map of {@code FilePositions}.
     * 
     * @param identity the identity to evaluate (or perform an identity validation).
     * @param pool the pool of proposed identities.
     * 
     * @return the given identity as a fault when the given identity is in an invalid format or is reused.
     * 
     * @throws IllegalArgumentException if the identity or pool is <code>null</code>.
     */
    Collection<String> validate(String identity, Map<String, FilePosition> pool);
}
