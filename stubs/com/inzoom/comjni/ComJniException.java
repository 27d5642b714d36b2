// Stand-in for the COM bridge's exception (com.inzoom.comjni), a Windows-only commercial library
// that can't be had: every stand-in call that would need a COM object throws it.
package com.inzoom.comjni;

public class ComJniException extends Exception {

    private static final long serialVersionUID = 1L;

    public ComJniException(String message) {
        super(message);
    }
}
