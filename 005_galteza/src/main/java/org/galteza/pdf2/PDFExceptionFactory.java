package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps checked exceptions for rethrowing; the same as the helpers of {@link PDFObject}.
 */
final class PDFExceptionFactory {
    private PDFExceptionFactory() { }

    static RuntimeException wrap(Throwable e) {
        return PDFObject.wrapException(e);
    }

    static RuntimeException wrap(String message, Throwable e) {
        return PDFObject.wrapException(message, e);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        PDFObject.copy(in, out);
    }
}
