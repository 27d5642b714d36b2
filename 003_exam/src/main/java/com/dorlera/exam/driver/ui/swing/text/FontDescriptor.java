/*
 * Holds a font's face, style bits and point size as an immutable value. Each argument goes through
 * Validator checks before it is stored. Equality and the hash use all three fields, so instances
 * can act as map keys. Bold and italic are read by masking the style with the java.awt.Font flags.
 */
package com.dorlera.exam.driver.ui.swing.text;

import com.dorlera.util.Validator;

import java.awt.Font;

public final class FontDescriptor {
    private final String face;
    private final Integer size;
    private final Integer style;

    public FontDescriptor(final String face, final Integer style, final Integer size) {
        Validator.notEmpty("face", face);
        Validator.notNull("style", style);
        Validator.notNull("size", size);
        Validator.notNegative("size", size);
        Validator.notZero("size", size);
        this.face = face;
        this.style = style;
        this.size = size;
    }

    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof FontDescriptor)) {
            return false;
        }
        final FontDescriptor other = (FontDescriptor) object;
        return face.equals(other.face) && style.equals(other.style) && size.equals(other.size);
    }

    public int hashCode() {
        int hash = 8675309;
        hash = 37 * hash + getFace().hashCode();
        // Shifting style left 16 bits keeps it apart from small size values. For example,
        // Font.BOLD (1) adds 65536 before the multiply.
        hash = 37 * hash + (style << 16);
        hash = 37 * hash + size;
        return hash;
    }

    public String getFace() {
        return face;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getStyle() {
        return style;
    }

    /**
     * A style of Font.BOLD | Font.ITALIC (3) makes both isBold and isItalic true.
     */
    public boolean isBold() {
        return (style & Font.BOLD) != 0;
    }

    public boolean isItalic() {
        return (style & Font.ITALIC) != 0;
    }
}
