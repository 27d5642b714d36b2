/*
 * Opens a buffered character writer on a file. The bytes pass through a HazeOutputStream when the
 * factory was built with hazed set, and otherwise go straight to the file.
 */
package vue.exam.driver.result;

import com.dorlera.security.HazeOutputStream;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;

/**
 * Opens the writer of a result file, hazed (see {@link HazeOutputStream}) or plain.
 */
public class WriterFactory {

    private final boolean hazed;

    public WriterFactory(final boolean hazed) {
        this.hazed = hazed;
    }

    public Writer createWriter(final File file) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        if (hazed) {
            out = new HazeOutputStream(out);
        }
        // No charset is passed, so the platform default charset encodes the text.
        return new BufferedWriter(new OutputStreamWriter(out));
    }
}
