package com.dorlera.exam.compiler.parsers.qti;

import com.dorlera.exam.compiler.Backend;
import com.dorlera.util.Validator;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;

/**
 * Extension to the Xerces XMLErrorReporter.
 * <p/>
 * It tolerates enumerated attribute values that differ only in case (reporting a warning instead)
 * and handles exceptions that occur when performing additional validation.
 */
public class QTIErrorReporter extends XMLErrorReporter {
    // -- FIELDS
    private final Backend backend;

    // -- CONSTRUCTORS
    /**
     * Constructor.
     *
     * @param backend  The backend
     * @param original The XMLErrorReporter
     *
     * @throws java.lang.NoSuchFieldException
     *          If something goes wrong.
     * @throws java.lang.IllegalAccessException
     *          If something goes wrong.
     */
    public QTIErrorReporter(final Backend backend, final XMLErrorReporter original) throws NoSuchFieldException,
            IllegalAccessException {
        // Copy all the protected XMLErrorReporter fields from original.
        this.backend = backend;
        // Copies the protected state of the parser's own reporter, so this replacement formats
        // messages, locates errors and routes them to the same handlers. Each name must match a
        // field that XMLErrorReporter declares.
        this.fLocale = (Locale) getField(original, "fLocale").get(original);
        this.fMessageFormatters = (Hashtable) getField(original,
                "fMessageFormatters").get(original);
        this.fErrorHandler = (XMLErrorHandler) getField(original, "fErrorHandler").get(original);
        this.fLocator = (XMLLocator) getField(original, "fLocator").get(original);
        this.fContinueAfterFatalError = getField(original, "fContinueAfterFatalError")
                .getBoolean(original);
        this.fDefaultErrorHandler = (XMLErrorHandler) getField(original, "fDefaultErrorHandler")
                .get(original);
    }


    // -- PRIVATE STATIC
    /**
     * Get the XMLErrorReporter field using the reflection APIs.
     *
     * @param original  The original field
     * @param fieldName The name of the field to get from original
     *
     * @return the field
     * @throws NoSuchFieldException If something goes wrong accessing the field.
     */
    private static Field getField(final XMLErrorReporter original, final String fieldName)
            throws NoSuchFieldException {
        // getDeclaredField looks only at the runtime class itself, not its superclasses. The
        // original must therefore be exactly an XMLErrorReporter, or every lookup throws
        // NoSuchFieldException.
        final Field field = original.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }

    // -- PUBLIC
    /**
     * Report on an error encountered while parsing.
     * <p/>
     * This method also performs additional validation on some errors.
     *
     * @param location  An XMLLocator. This value may be null.
     * @param domain    The domain where the error occurred.
     * @param key       The name of the error.
     * @param arguments An array of arguments that fine-tune the error message.
     * @param severity  The severity of the error.
     *
     * @return The reported message, or an empty string if the error was not reported.
     *
     * @throws org.apache.xerces.xni.XNIException If the error handler throws an exception.
     */
    @Override
    public String reportError(final XMLLocator location, final String domain, final String key,
            final Object[] arguments, final short severity) throws XNIException {
        Validator.notNull("key", key);

        // Perform some additional checks.
        boolean report = true;
        // Any failure in the extra check is logged to the backend and leaves report true, so the
        // original error is still reported unchanged.
        try {
            // If true, we should not report the error.
            if ("MSG_ATTRIBUTE_VALUE_NOT_IN_LIST".equals(key)) {
                // True means the value matched an allowed value when case is ignored. A warning
                // has already been issued, so the error is suppressed.
                report = !validateAttributeValueNotInList(arguments);
            }
        } catch (final Exception e) {
            this.backend.error("An error occurred while performing additional validation.");
            this.backend.error(e);
        }

        // If nothing stopped us from reporting the error, report it.
        if (report) {
            return super.reportError(location, domain, key, arguments, severity);
        } else {
            // An empty string is the signal that nothing was reported.
            return "";
        }
    }

    /**
     * Check if an enumerated attribute value contains the correct case.
     *
     * @param args The array of arguments belonging to the original exception.
     *
     * @return true if the value was in the list but with incorrect case, false otherwise.
     */
    protected boolean validateAttributeValueNotInList(final Object[] args) {
        /**
         * These are the array positions within 'arguments' found in the reportError(...) method. 0:
         * The attribute name (a String). 1: The attribute value (a String). 2: A list of the
         * attribute's possible values (a StringBuffer).
         */

        // Do basic validation on args.
        Validator.notNull("arguments", args);
        // Xerces supplies three arguments for this key. Any other count throws, and reportError
        // then falls back to reporting the error normally.
        if (args.length != 3) {
            throw new IllegalArgumentException("Invalid array length for 'arguments'.  Got "
                    + args.length + ", but expected 3.");
        }

        // Get the individual pieces of args.
        final String attribute = (String) args[0];
        final String attValue = (String) args[1];
        // A non-String or non-StringBuffer argument throws ClassCastException, which reportError
        // catches in the same way.
        final StringBuffer enumBuffer = (StringBuffer) args[2];


        // Validate the separate items.
        Validator.notNull("attribute", attribute);
        Validator.notNull("attValue", attValue);
        Validator.notNull("enumBuffer", enumBuffer);

        // Allowed values are split on single spaces. For example, with the list "Yes No" and the
        // value "yes", the value matches "Yes": a warning is logged and true is returned. An
        // exact-case match is never reported by Xerces as not in the list.
        final String[] split = enumBuffer.toString().split(" ");
        for (final String s : split) {
            // toLowerCase() uses the default locale, so the case-insensitive match follows that
            // locale's rules.
            if (s.toLowerCase().equals(attValue.toLowerCase())) {
                backend.warning("The case for attribute '" + attribute + "' with value '" + attValue
                        + "' is incorrect.  It should be '" + s + "'.");
                return true;
            }
        }

        return false;
    }
}
