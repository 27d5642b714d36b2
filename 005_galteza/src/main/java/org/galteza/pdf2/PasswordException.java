package org.galteza.pdf2;

import java.io.IOException;

/**
 * Thrown when an encrypted document can't be opened with the key or password given.
 */
public class PasswordException extends IOException {
    public PasswordException(String message) {
        super(message);
    }
}
