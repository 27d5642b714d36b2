package org.galteza.util;

import java.awt.Paint;

/**
 * A paint that can give a copy of itself with its colours scaled, e.g. to show it darker.
 */
public interface ShadablePaint {
    /** The paint with its red, green and blue scaled by the given factors */
    Paint getShaded(float rs, float gs, float bs);
}
