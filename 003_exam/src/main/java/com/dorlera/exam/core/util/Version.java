package com.dorlera.exam.core.util;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p/>
 * Class Version Specialized class to represent only X.Y.Z version numbers. */
public final class Version implements Comparable<Version> {


    private static final String DEFAULT_DELIMITER = ".";


    /**
     * Kept exactly as given: toString returns "01.2.3" for that input, while toCanonicalString
     * returns "1.2.3".
     */
    private final String label;


    private final Integer major;


    private final Integer minor;


    private final Integer qualifier;

    /**
     * Create a version with the default delimiter of '.' The string literal version is converted into X.Y.Z form.
     *
     * @param label - the "X.Y.Z" string literal in ASCII
     * @throws NumberFormatException if there is no delimiter, or if one or more of the broken out version numbers are
     *                               not non-negative integers.
     */
    public Version(String label) throws NumberFormatException {
        this(label, DEFAULT_DELIMITER);
    }

    /**
     * Create a version with the given delimiter. The string literal version is converted into X.Y.Z form.
     *
     * @param label     - the "X.Y.Z" string literal in ASCII
     * @param delimiter - the delimiter used in the label.
     * @throws NumberFormatException if there is no delimiter, or if one or more of the broken out version numbers are
     *                               not non-negative integers.
     */
    public Version(String label, String delimiter) throws NumberFormatException {

        Validator.notEmpty("label", label);
        Validator.notEmpty("delimiter", delimiter);

        // convert always returns exactly three numbers or throws, so the three get calls below
        // stay in range.
        List<Integer> numbers = convert(label, delimiter);

        this.major = numbers.get(0);
        this.minor = numbers.get(1);
        this.qualifier = numbers.get(2);

        this.label = label;
    }

    /**
     * Create a version compatible with X.Y.Z format
     *
     * @param major the major number
     * @param minor the minor number
     * @param qual  the qualifier number
     */
    public Version(int major, int minor, int qual) {
        this.major = major;
        this.minor = minor;
        this.qualifier = qual;
        // This constructor applies no negative-number check, unlike the parsing constructors.
        this.label = major + DEFAULT_DELIMITER + minor + DEFAULT_DELIMITER + qual;
    }

    /** Compare this Version to another, first by major number, then minor number, then qualifier. */
    @Override
    public int compareTo(Version that) {
        int result = 0;

        // The same instance compares equal without reading its fields.
        if (this != that) {
            result = major.compareTo(that.major);
            if (result == 0) {
                result = minor.compareTo(that.minor);
            }
            if (result == 0) {
                result = qualifier.compareTo(that.qualifier);
            }
        }

        return result;
    }

    private static List<Integer> convert(String versionLabel, String delimiter) throws NumberFormatException {

        // allow use of delimiters in the number to test for the
        // presence of valid text
        StringTokenizer tokenizer = new StringTokenizer(versionLabel, delimiter, true);
        // Delimiters are returned as tokens, so "1.2.3" gives 5 tokens (1 . 2 . 3). "1..3" gives 4
        // and "1.2" gives 3, and both are rejected. Each character of delimiter acts as a separate
        // delimiter.
        int count = tokenizer.countTokens();

        // if the token list yields more or less than 5 tokens, then this
        // version specification is malformed... not of the "X.Y.Z" form.
        if (count != 5) {
            throw new NumberFormatException(" Malformed version specification: `" + versionLabel + "`.");
        }

        // re-use count number to construct a list of appropriate size
        List<Integer> result = new ArrayList<Integer>(count);

        // no exceptions thrown... attempt to yield a valid number from the
        // first,
        // third, and fifth token.
        for (boolean expectingNumber = true; tokenizer.hasMoreTokens(); expectingNumber = !expectingNumber) {
            // Tokens alternate between number and delimiter, and delimiter tokens are skipped. A
            // label such as ".1.2." also yields 5 tokens, but parsing "." in the number slot
            // throws.
            String token = tokenizer.nextToken();

            // Version specifications require that no number is ever negative.
            if (expectingNumber) {
                // parseInt accepts a leading sign, so "+1" parses as 1, while "-1" parses and is
                // then rejected below. Zero is accepted.
                Integer piece = Integer.parseInt(token);
                if (piece < 0) {
                    throw new NumberFormatException("Malformed version specification: `" + piece + "`."
                            + " Version number must be > 0.");
                }

                result.add(piece);
            }
        }

        return result;
    }

    /** @see java.lang.Object#equals(java.lang.Object) */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Version)) {
            return false;
        } else {
            // Equality ignores the label, so "1.02.3" equals "1.2.3".
            return compareTo((Version) obj) == 0;
        }
    }

    /**
     * major number extractor
     *
     * @return major - Integer
     */
    public int getMajor() {
        return (major);
    }

    /**
     * minor number extractor
     *
     * @return minor - Integer
     */
    public int getMinor() {
        return (minor);
    }

    /**
     * qualifier number extractor
     *
     * @return qual- Integer
     */
    public int getQualifier() {
        return (qualifier);
    }

    /** Returns a hash code value for the object. */
    @Override
    public int hashCode() {
        // Built only from the three numbers that equals compares, so equal versions hash alike.
        int result = 925295;

        result = 37 * result + major.intValue();
        result = 37 * result + minor.intValue();
        result = 37 * result + qualifier.intValue();

        return result;
    }

    /**
     * isCompatible method
     * <p/>
     * Determine if version given is compatible with this. This is true if the major number is the same.
     *
     * @param version - Version
     * @return boolean - true if can work together
     */
    public boolean isCompatable(Version version) {
        // Only the major numbers are compared, so 2.0.0 and 2.9.1 are compatible.
        Validator.notNull("version", version);
        return (this.major.equals(version.major));
    }

    /**
     * lessThan method
     *
     * @param other - Version
     * @return boolean - true if lessThan other
     */
    public boolean lessThan(Version other) {
        // Returns true only when other is strictly greater, so 1.2.3 lessThan 1.3.0 is true and
        // equal versions give false. other must not be null.
        boolean returnValue = true;

        if (other.getMajor() < this.major.intValue()) {
            returnValue = false;
        } else if (other.getMajor() > this.major.intValue()) {
            returnValue = true;
        } else if (other.getMinor() < this.minor.intValue()) {
            returnValue = false;
        } else if (other.getMinor() > this.minor.intValue()) {
            returnValue = true;
        } else if (other.getQualifier() < this.qualifier.intValue()) {
            returnValue = false;
        } else if (other.getQualifier() > this.qualifier.intValue()) {
            returnValue = true;
        } else {
            // since they are all the same this version is not less than the
            // other
            returnValue = false;
        }

        return (returnValue);
    }

    /**
     * Create a Version from the given label using the default delimiter.
     *
     * @param label - the "X.Y.Z" string literal in ASCII.
     * @return the created Version, or null if the label is empty.
     * @throws NumberFormatException if no delimiter or invalid X.Y.Z numbers.
     */
    public static Version makeVersion(String label) {
        return makeVersion(label, DEFAULT_DELIMITER);
    }

    /**
     * Create a Version from the given label and delimiter.
     *
     * @param label     - the "X.Y.Z" string literal in ASCII.
     * @param delimiter - the delimiter to use.
     * @return the created Version, or null if the label is empty.
     * @throws NumberFormatException if no delimiter or invalid X.Y.Z numbers.
     */
    public static Version makeVersion(String label, String delimiter) {
        Version result = null;

        // A null or empty label gives null instead of an exception. In that case delimiter is
        // never checked.
        if (!StringUtil.isEmpty(label)) {
            result = new Version(label, delimiter);
        }

        return result;
    }

    /** The "X.Y.Z" string literal in ASCII in full standard form. */
    public String toCanonicalString() {
        // Always joins with '.', whatever delimiter the label was parsed with.
        StringBuilder result = new StringBuilder(10);

        result.append(major);
        result.append('.');

        result.append(minor);
        result.append('.');

        result.append(qualifier);

        return result.toString();
    }

    /**
     * The version label if originally assigned, otherwise, the full standard form of a "X.Y.Z" string literal in ASCII
     *
     * @see java.lang.Object#toString
     */
    @Override
    public String toString() {
        return label;
    }

}
