/*
 * Tracks a document's features as three bit sets (has, denied, required), each indexed by a
 * feature's number. Each feature takes the next number from a static counter when it is built, so
 * its number follows its place among the constants below. The output intents come from the peer
 * array: each intent lookup scans it for the first dictionary whose S name matches the subtype.
 * Most bit reads and writes lock on the profile.
 */
package org.galteza.pdf2;

import java.awt.color.ICC_Profile;
import java.util.BitSet;
import java.util.Collections;
import java.util.Set;

/**
 * A set of features of a document: which it has, which are denied (must not be used) and which
 * are required. Reading a document records its features in a profile; checks compare them.
 */
public class OutputProfile {

    /** One feature of a document */
    public static final class Feature {
        /**
         * Has no initializer, so it is 0 before the constants below are built, and each
         * constructor call takes the next value.
         */
        private static int count;
        private final String name;
        private final int index;
        private final boolean sharedWithBase;

        private Feature(String name, boolean sharedWithBase) {
            this.name = name;
            this.sharedWithBase = sharedWithBase;
            // Post-increment gives the first feature 0 and the next 1, so Encryption is 0 and
            // ActionsOnPages is 21.
            this.index = count++;
        }

        /** Whether an extracted profile keeps this feature on the profile it was made from */
        boolean isSharedWithBase() {
            return sharedWithBase;
        }

        public String toString() {
            return name;
        }

        public static final Feature Encryption = new Feature("Encryption", true);
        public static final Feature PublicKeyEncryption = new Feature("PublicKeyEncryption", true);
        public static final Feature AESEncryption = new Feature("AESEncryption", true);
        public static final Feature FilterNoneOnLargeStream = new Feature("FilterNoneOnLargeStream", false);
        public static final Feature FilterFlate = new Feature("FilterFlate", false);
        public static final Feature FilterCCITT = new Feature("FilterCCITT", false);
        public static final Feature FilterASCII85 = new Feature("FilterASCII85", false);
        public static final Feature FilterASCIIHex = new Feature("FilterASCIIHex", false);
        public static final Feature FilterRLE = new Feature("FilterRLE", false);
        public static final Feature FilterLZW = new Feature("FilterLZW", false);
        public static final Feature FilterDCT = new Feature("FilterDCT", false);
        public static final Feature FilterJPX = new Feature("FilterJPX", false);
        public static final Feature FilterJBIG2 = new Feature("FilterJBIG2", false);
        public static final Feature FFilter = new Feature("FFilter", false);
        public static final Feature Thumbnails = new Feature("Thumbnails", false);
        public static final Feature MissingMediaBox = new Feature("MissingMediaBox", false);
        public static final Feature MissingTrimAndArtBox = new Feature("MissingTrimAndArtBox", false);
        public static final Feature BothTrimAndArtBox = new Feature("BothTrimAndArtBox", false);
        public static final Feature BadBoxNesting = new Feature("BadBoxNesting", false);
        public static final Feature Annotations = new Feature("Annotations", false);
        public static final Feature Actions = new Feature("Actions", false);
        public static final Feature ActionsOnPages = new Feature("ActionsOnPages", false);

        /**
         * Holds the 22 features in the order they were declared, which is also their number order;
         * toString walks only this array, so a feature missing here never shows in it.
         */
        public static final Feature[] ALL = { Encryption, PublicKeyEncryption, AESEncryption, FilterNoneOnLargeStream, FilterFlate, FilterCCITT, FilterASCII85, FilterASCIIHex, FilterRLE, FilterLZW, FilterDCT, FilterJPX, FilterJBIG2, FFilter, Thumbnails, MissingMediaBox, MissingTrimAndArtBox, BothTrimAndArtBox, BadBoxNesting, Annotations, Actions, ActionsOnPages };
    }

    private final String name;
    /**
     * A feature may be in several sets at once; nothing here stops a denied feature from also
     * being set.
     */
    private final BitSet set = new BitSet(), denied = new BitSet(), required = new BitSet();
    private PDFArray peer;

    public OutputProfile(String name) {
        this.name = name;
    }

    /** A profile that denies some features and has others set from the start */
    OutputProfile(String name, Feature[] denied, Feature[] defaults) {
        this(name);
        for (Feature f : denied) this.denied.set(f.index);
        for (Feature f : defaults) set.set(f.index);
    }

    public String getName() { return name; }

    public synchronized boolean isSet(Feature f) { return set.get(f.index); }
    public synchronized void set(Feature f) { set.set(f.index); }
    public synchronized void clear(Feature f) { set.clear(f.index); }
    public synchronized void setDenied(Feature f) { denied.set(f.index); }
    public synchronized void setRequired(Feature f) { required.set(f.index); }
    public synchronized void clearDenied(Feature f) { denied.clear(f.index); }
    public synchronized void clearRequired(Feature f) { required.clear(f.index); }
    public synchronized boolean isDenied(Feature f) { return denied.get(f.index); }
    public synchronized boolean isRequired(Feature f) { return required.get(f.index); }

    /** The features set, as bits by feature number (first 32) */
    int getFlags() {
        // The array is empty when no bit is set, hence the check for length 0.
        long[] l = set.toLongArray();
        // The cast keeps only bits 0 to 31 of the first word. For example, Encryption (0) and
        // FilterFlate (4) set give 1 + 16 = 17.
        return l.length == 0 ? 0 : (int)l[0];
    }

    /** The output intents of the document, one dictionary each */
    PDFArray getPeer() { return peer; }
    void setPeer(PDFArray array) { peer = array; }

    private TypedDictionary getOutputIntent(String subtype) {
        // A null peer ends the loop at once, and the method returns null.
        for (int i = 0; peer != null && i < peer.size(); i++) {
            TypedDictionary d = peer.getDictionary(i);
            // Calling equals on the subtype means a dictionary with no S entry just fails to
            // match, without throwing.
            if (d != null && subtype.equals(d.getNameValue("S"))) return d;
        }
        return null;
    }

    private String getIntentString(String subtype, String key) {
        TypedDictionary d = getOutputIntent(subtype);
        // A missing intent or a missing or non-string key gives null rather than an exception.
        PdfString s = d == null ? null : d.getString(key);
        return s == null ? null : s.getText();
    }

    public ICC_Profile getOutputIntentDestinationProfile(String subtype) {
        TypedDictionary d = getOutputIntent(subtype);
        PDFObject p = d == null ? null : d.get("DestOutputProfile");
        try {
            // Only a stream value is used; its decoded bytes go to ICC_Profile.getInstance, which
            // throws IllegalArgumentException on data it can't parse.
            return p instanceof PDFStream ? ICC_Profile.getInstance(((PDFStream)p).getDecodedData()) : null;
        } catch (java.io.IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getOutputConditionIdentifier(String subtype) { return getIntentString(subtype, "OutputConditionIdentifier"); }
    public String getOutputCondition(String subtype) { return getIntentString(subtype, "OutputCondition"); }
    public String getOutputIntentInfo(String subtype) { return getIntentString(subtype, "Info"); }
    public String getOutputConditionRegistry(String subtype) { return getIntentString(subtype, "RegistryName"); }

    /** The fonts the document uses; none are recorded here */
    public Set getFontInfo() { return Collections.EMPTY_SET; }

    public String toString() {
        // For example, a profile named "X" with Encryption and FilterFlate set prints as "X:
        // Encryption FilterFlate".
        StringBuilder sb = new StringBuilder(name).append(':');
        for (Feature f : Feature.ALL) if (isSet(f)) sb.append(' ').append(f);
        return sb.toString();
    }
}
