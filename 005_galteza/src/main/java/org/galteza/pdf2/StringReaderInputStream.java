/*
 * Serves a String as an InputStream whose read() returns each char's value from a StringReader,
 * then -1 at the end.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

final class StringReaderInputStream extends InputStream {

    StringReader reader;

    final String s;

    StringReaderInputStream(String s)
    {
        super();
         
        this.s = s;
        reader = new StringReader(s);
    }

    public int read() throws IOException
    {
        return reader.read();
    }
}
