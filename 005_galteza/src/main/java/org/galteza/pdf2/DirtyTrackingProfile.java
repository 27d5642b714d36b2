package org.galteza.pdf2;

class DirtyTrackingProfile extends OutputProfile {
    final boolean[] dirty;
    final OutputProfileBuilder builder;

    DirtyTrackingProfile(OutputProfileBuilder builder, String name, Feature[] defs, Feature[] defaults, boolean[] dirty) {
        super(name, defs, defaults);
        this.builder = builder;
        this.dirty = dirty;
    }
    /**
     * Raises the shared dirty flag and passes the feature to the superclass.
     */
    public void set(Feature feat) {
        super.set(feat);
        dirty[0] = true;
    }
}
