package com.dorlera.exam.compiler.identity;

import com.dorlera.exam.compiler.Backend;
import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import vue.exam.core.util.CaseInsensitiveMap;

/**
 * The pool of identities available in QTI components.
 */
public class IdentityPool {

    private static final String FORMAT_ERROR = "Expected GUID in format matching "
            + "[FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF] where \"F\" is a hexadeciml "
            + "number [0-9a-fA-F], but encountered [";

    /**
     * Constructor order fixes the order of logged faults. Every check runs for each identity.
     */
    private static final IdentityValidation VALIDATIONS =
            new CompositeValidation(new InvalidCharactersValidation(),
                    new CharacterLengthValidation(),
                    new AlphanumericCharacterValidation(),
                    new ReservedIdentitiesValidation(),
                    new DuplicateIdentityValidation());

    private final Backend backend;
    private final Logger logger;

    private final Map<String, FilePosition> pool = new CaseInsensitiveMap();

    public IdentityPool(final Backend aBackend, final Logger aLogger) {
        Validator.notNull("backend", aBackend);
        Validator.notNull("logger", aLogger);

        backend = aBackend;
        logger = aLogger;
    }

    /**
     * Loops until a random UUID passes every validation, logging faults for each rejected
     * candidate. The result is not stored, so callers must register it to reserve it.
     */
    public String createUniqueIdentity() {

        String identity = UUID.randomUUID().toString();

        while (!isIdentityValid(identity)) {
            identity = UUID.randomUUID().toString();
        }

        return identity;
    }

    /**
     * Returns the file path, column, and line number for the first use of the given identity.
     * 
     * @param identity the identity to look up.
     * 
     * @return the file path, column, and line number for the first use of the given identity; an empty string if the
     *         identity has not been registered.
     * 
     * @throws IllegalArgumentException if the identity is <code>null</code> or is empty.
     */
    public String findFirstUseOfIdentity(final String identity) {
        Validator.notEmpty("identity", identity);

        // Trimmed to match the trimmed keys stored by the register methods.
        final FilePosition fp = lookupIdentity(identity.trim());
        return fp == null ? "" : fp.toString();
    }

    private int getCurrentColumn() {
        return backend.getCurrentSourceFileColumn();
    }

    private int getCurrentLine() {
        return backend.getCurrentSourceFileLine();
    }

    /**
     * A missing path becomes "" because FilePosition rejects a null path.
     */
    private String getSouceFilePath() {
        final String sfPath = backend.getCurrentSourceFilePath();

        return sfPath == null ? "" : sfPath;
    }

    /**
     * Returns <code>true</code> if the given identity is a valid identity within an assessment.
     * 
     * @param identity the identity which will be validated within an assessment.
     * 
     * @return <code>true</code> if the given identity is a valid identity within an assessment.
     */
    public boolean isIdentityValid(final String identity) {
        // Validations get a read-only view, so they cannot alter the pool. A false result always
        // comes with at least one logged error.
        final Collection<String> faults = VALIDATIONS.validate(identity,
                Collections.unmodifiableMap(pool));

        if (!faults.isEmpty()) {

            for (final String fault : faults) {
                logger.error(fault);
            }

            return false;

        } else {
            return true;
        }
    }

    private FilePosition lookupIdentity(final String identity) {
        return pool.get(identity);
    }

    /**
     * Returns the UUID for the given String guid and registers it as an identity.
     * 
     * @param guid the GUID text to parse.
     * 
     * @return the parsed UUID; <code>null</code> if the guid is malformed or could not be registered.
     * 
     * @throws IllegalArgumentException if the guid is <code>null</code> or is empty.
     */
    public UUID makeGUID(final String guid) {
        Validator.notEmpty("guid", guid);

        // The parse message is inserted at index 1, inside the brackets, e.g. "[msg] -- Expected
        // GUID ... but encountered [" followed by the guid.
        final StringBuilder error = new StringBuilder("[] -- ");
        UUID uuid = null;

        try {
            uuid = UUID.fromString(guid);

        } catch (final IllegalArgumentException iae) {
            error.insert(1, iae.getMessage());
            error.append(FORMAT_ERROR).append(guid);
            logger.error(error.toString());

            return null;
        }

        // The canonical lowercase UUID string is registered, not the input text. An invalid or
        // duplicate identity yields null even though parsing succeeded.
        return registerIdentity(uuid.toString()) ? uuid : null;
    }

    /**
     * <p>
     * Adds the component identifier and source file location information to the pool of known component identifiers.
     * </p>
     * 
     * @param identity the component identifier to be associated with the current source file position. The identity string
     *            must have at least one alphanumeric character. Valid characters for identifiers are: alphanumeric
     *            characters (case insensitive), underscores, colons, periods, and dashes. No other characters are allowed.
     *            Additionally, component identifiers must not be from the [@link
     *            vue.exam.core.content.ReservedIdentity ReservedIdentity] enum.
     * 
     * @return <code>true</code> if the component identifier was added or is empty; <code>false</code> otherwise.
     * 
     */
    public boolean registerIdentity(final String identity) {

        // Empty input counts as success and nothing is stored.
        if (StringUtil.isEmpty(identity)) {
            return true;
        }

        // Trimmed before validation and storage, so surrounding whitespace never reaches the
        // checks or the pool.
        final String ident = identity.trim();

        if (!isIdentityValid(ident)) {
            return false;

        } else {
            // Records the backend's source position at the moment of registration.
            storeIdentity(ident, new FilePosition(getSouceFilePath(), getCurrentLine(), getCurrentColumn()));

            return true;
        }
    }

    /**
     * Registers an identity without applying rules on the identity to be saved.
     * 
     * @param identity the identity to save.
     * 
     * @return <code>true</code> if the identity was allowed to be saved; false otherwise.
     */
    public boolean registerIdentityRelaxed(final String identity) {

        // Skips every validation: reserved names and invalid characters are stored anyway, a
        // duplicate keeps its first recorded position, and this always returns true.
        if (StringUtil.isEmpty(identity)) {
            return true;

        } else {
            final String ident = identity.trim();
            final FilePosition fp = new FilePosition(getSouceFilePath(), getCurrentLine(), getCurrentColumn());

            if (lookupIdentity(ident) == null) {
                storeIdentity(ident, fp);
            }

            return true;
        }

    }

    /**
     * Map.put replaces any earlier position, so re-storing an identity moves its recorded
     * position.
     */
    private void storeIdentity(final String identity, final FilePosition filePosition) {
        pool.put(identity, filePosition);
    }
}
