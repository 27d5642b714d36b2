package org.galteza.util;

import java.io.InputStream;

/**
 * A filtering stream that can be set to read again from a new source.
 */
public interface ResettableFilterInputStream {
    void reset(InputStream in);
}
