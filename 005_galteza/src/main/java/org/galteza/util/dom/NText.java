package org.galteza.util.dom;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A wrapper class for a <code>org.w3c.dom.Text</code> object to provide
 * some more intuitive methods for handling <code>Text</code>, such as
 * escaping non-printable text suitably for display.
 */
public class NText extends NNode {
    
    /** The text object we're delegating to */
    private final Text text;

    NText(NDocument document, Text text) {
        super(document);
        this.text = text;
    }

    Node getNode() {
        return text;
    }

    /**
     * Return the underlying <code>Text</code> this object wraps
     */
    public Text getWrapped() {
        return text;
    }

    /**
     * Return the underlying text as a <code>String</code>
     */
    public String getValue() {
        return text.getNodeValue();
    }
    
    /**
     * Dump an escaped version of the text in quotes, with newlines, carriage
     * returns, tabs and non-printable characters escaped, eg
     * <code>"I am Sam\nI am.\n"</code>
     */
    public String toString() {
        // Only \n, \r and \t get letter escapes. Other control characters and anything above 127
        // become \x plus hex, so 0x07 gives \x07 and é gives \xe9. Character 127 is kept as is.
        StringBuffer sb = new StringBuffer();
        sb.append("\"");
        String value = text.getNodeValue();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 32 || c > 127) {
                sb.append("\\x");
                if (c < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        sb.append("\"");
        return sb.toString();
    }
}
