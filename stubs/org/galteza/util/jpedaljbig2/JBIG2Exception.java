// Stand-in for the repackaged JBIG2 decoder's exception, which can't be had under this name.
package org.galteza.util.jpedaljbig2;

public class JBIG2Exception extends Exception {
    public JBIG2Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
