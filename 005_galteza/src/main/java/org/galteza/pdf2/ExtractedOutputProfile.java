/*
 * Wraps a base OutputProfile and splits its feature flags between the base and this profile. On
 * construction, every feature set on the base that is not shared with it is moved onto this
 * profile. Later set calls are routed by isSharedWithBase, queries OR the two sides, and clear,
 * denied and required updates are applied to both. Flags, output-intent data and the peer array
 * all come from the base. The font set belongs to this profile alone and starts empty.
 */
package org.galteza.pdf2;

import java.awt.color.ICC_Profile;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An OutputProfile that wraps a base profile. Features the base profile
 * does not share are held by this profile; everything else is passed
 * through to the base profile.
 */
class ExtractedOutputProfile extends OutputProfile {
    private final OutputProfile base;
    private Set fonts;

    ExtractedOutputProfile(OutputProfile base) {
        super("Extracted");
        this.base = base;
        fonts = new LinkedHashSet();

        // Move the features not shared with the base profile onto this profile
        for (int i=0;i<Feature.ALL.length;i++) {
            Feature f = Feature.ALL[i];
            // The base is cleared before set is called, and set routes an unshared feature to
            // super, so the feature ends up held only here.
            if (base.isSet(f) && !f.isSharedWithBase()) {
                base.clear(f);
                set(f);
            }
        }
    }

    OutputProfile getBase() {
        return base;
    }

    public boolean isSet(Feature feature) {
        // A feature counts as set if either side holds it, so a feature moved off the base still
        // reports as set.
        return base.isSet(feature) || super.isSet(feature);
    }

    public void set(Feature feature) {
        if (feature.isSharedWithBase()) {
            base.set(feature);
        } else {
            super.set(feature);
        }
    }

    public void clear(Feature feature) {
        // Both sides are cleared so that no copy of the feature survives in either place.
        base.clear(feature);
        super.clear(feature);
    }

    public void setDenied(Feature feature) {
        base.setDenied(feature);
        super.setDenied(feature);
    }

    public void setRequired(Feature feature) {
        base.setRequired(feature);
        super.setRequired(feature);
    }

    public void clearDenied(Feature feature) {
        base.clearDenied(feature);
        super.clearDenied(feature);
    }

    public void clearRequired(Feature feature) {
        base.clearRequired(feature);
        super.clearRequired(feature);
    }

    public boolean isDenied(Feature feature) {
        return base.isDenied(feature) || super.isDenied(feature);
    }

    public boolean isRequired(Feature feature) {
        return base.isRequired(feature) || super.isRequired(feature);
    }

    int getFlags() {
        // Only the base's flags are reported, so features held by super do not appear in this
        // value.
        return base.getFlags();
    }

    public ICC_Profile getOutputIntentDestinationProfile(String subtype) {
        return base.getOutputIntentDestinationProfile(subtype);
    }
    public String getOutputConditionIdentifier(String subtype) {
        return base.getOutputConditionIdentifier(subtype);
    }
    public String getOutputCondition(String subtype) {
        return base.getOutputCondition(subtype);
    }
    public String getOutputIntentInfo(String subtype) {
        return base.getOutputIntentInfo(subtype);
    }
    public String getOutputConditionRegistry(String subtype) {
        return base.getOutputConditionRegistry(subtype);
    }
    PDFArray getPeer() {
        return base.getPeer();
    }
    void setPeer(PDFArray array) {
        base.setPeer(array);
    }
    public Set getFontInfo() {
        // Returns the live set, not a copy, and LinkedHashSet keeps the fonts in insertion order.
        return fonts;
    }
}
