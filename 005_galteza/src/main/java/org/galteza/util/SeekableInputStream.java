package org.galteza.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that knows its position and can move to another one.
 */
public abstract class SeekableInputStream extends InputStream {

    public abstract long tell();

    public abstract void seek(long pos) throws IOException;
}
