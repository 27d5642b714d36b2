package org.galteza.pdf2;

import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Builds output profiles from lists of denied and default features, and reports whether a
 * profile it built has been written to since.
 */
class OutputProfileBuilder {

    private final boolean[] dirty = new boolean[1];

    OutputProfile build(String name, OutputProfile.Feature[] denied, OutputProfile.Feature[] defaults) {
        return new DirtyTrackingProfile(this, name, denied, defaults, dirty);
    }

    boolean isDirty() {
        return dirty[0];
    }

    /** A list of profile definition nodes seen as a DOM NodeList */
    NodeList asNodeList(List nodes) {
        return new ListNodeList(this, nodes);
    }
}
