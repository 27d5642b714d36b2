/*
 * An IOException subtype whose one constructor passes a message to IOException.
 */
package org.galteza.pdf2;

import java.io.IOException;

class PDFIOException extends IOException {
    PDFIOException(String msg) {
        super(msg);
    }
}
