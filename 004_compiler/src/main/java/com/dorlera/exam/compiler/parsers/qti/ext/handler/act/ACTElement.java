package com.dorlera.exam.compiler.parsers.qti.ext.handler.act;

import com.dorlera.util.StringUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * ACT extension elements, each bound to one qualified name. The documented attributes are what the
 * matching handler reads from the element.
 */
public enum ACTElement {

    /**
     * Attribute:
     * - valign (optional): foil letter anchor
     */
    FOIL_LETTER("foil_letter"),

    /**
     * Attribute:
     * - halign (optional):
     * - valign (optional):
     * - width (optional):
     */
    FOIL_MATERIAL("foil_material"),

    /**
     * Attribute:
     * - css_class (optional): foil spacing css class
     */
    FOIL_SPACING("foil_spacing"),

    /**
     * Attribute:
     * - halign (optional): left, center, right, middle
     * - orientation (optional): flow orientation
     */
    FORMAT_BLOCK("format_block"),

    /**
     * Attribute:
     * - css_class (mandatory): normal_fli_0p25, normal_fli_0p5, normal_fli_0p75
     */
    FORMAT_CLASS("format_class"),

    /**
     * Attribute:
     * - valign (mandatory): top, middle, bottom
     */
    FORMAT_INLINE("format_inline"),

    /**
     * Attribute:
     * - style (optional):
     * - size (optional):
     * - font (optional):
     */
    MATERIAL_FONT("materialfont");


    private final static String NAME_SPACE = "x_act_v1p2:";


    private final String qName;


    /**
     * Validate unique qNames.
     */
    static {

        final Collection<String> qNames = new HashSet<String>(values().length);

        for (final ACTElement element : values()) {

            if (!qNames.add(element.qName)) {

                throw new RuntimeException("Duplicate QTIElement qName: " + element.qName);
            }
        }
    }


    ACTElement(final String name) {

        if (StringUtil.isEmpty(name)) {

            throw new IllegalArgumentException("Empty: name");
        }

        // NAME_SPACE is a compile-time constant, so an enum constructor may read it. For example,
        // FOIL_LETTER becomes "x_act_v1p2:foil_letter".
        this.qName = NAME_SPACE + name;
    }


    @Override
    public String toString() {

        return this.qName;
    }

}
