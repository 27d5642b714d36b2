package vue.exam.driver.ui.swing.text;

/**
 * The words of the formatting table of styled text: section words, the words of the records in
 * each section, and the vertical alignments. Each word is written as a short, its ordinal.
 */
public enum FormattingControlWord {
    END,
    CHARACTER_FORMATTING, RUN_DESCRIPTORS, PARAGRAPH_FORMATTING, PARAGRAPH_DESCRIPTORS,
    IMAGE_DESCRIPTORS, MATH_DESCRIPTORS, OBJECT_DESCRIPTORS, SCRIPT_DESCRIPTORS,
    CHARACTER_FORMAT, CF_FAMILY, CF_BOLD, CF_COLOR, CF_FONT, CF_HIGHLIGHT, CF_ITALIC, CF_SIZE,
    CF_STRIKE, CF_SUB, CF_SUPER, CF_UNDERLINE,
    RUN_DESCRIPTOR, RUN_START, RUN_END, RUN_FONT,
    PARAGRAPH_FORMAT, PF_ALIGN_CENTER, PF_ALIGN_JUSTIFIED, PF_ALIGN_LEADING, PF_ALIGN_LEFT,
    PF_ALIGN_RIGHT, PF_ALIGN_TRAILING, PF_FIRST_INDENT, PF_LEFT_INDENT, PF_RIGHT_INDENT,
    PF_SPACE_AFTER, PF_SPACE_BEFORE, PF_LINE_SPACING, TAB_SET, TAB, TAB_POSITION, TAB_ALIGNMENT,
    TAB_LEADER,
    PARAGRAPH_DESCRIPTOR, PARAGRAPH_START, PARAGRAPH_END,
    IMAGE_DESCRIPTOR, IMAGE_START, IMAGE_END, IMAGE_ALIGNMENT, IMAGE_SOURCE, WIDTH, HEIGHT,
    MATH_DESCRIPTOR, MATH_INDEX, MATH_EXPRESSION, MATH_START, MATH_END,
    OBJECT_DESCRIPTOR, OBJECT_INDEX, OBJECT_PAGE, OBJECT_START, OBJECT_END, OBJECT_ALIGNMENT,
    SCRIPT_DESCRIPTOR, SCRIPT_START, SCRIPT_END, SCRIPT_SOURCE, SCRIPT_TYPE,
    ALIGN_TOP, ALIGN_MIDDLE, ALIGN_BOTTOM;

    private static final FormattingControlWord[] WORDS = values();

    /**
     * @throws IllegalArgumentException if no word has the code.
     */
    public static FormattingControlWord fromShort(short code) {
        if (code < 0 || code >= WORDS.length) {
            throw new IllegalArgumentException("Unknown formatting control word: " + code);
        }
        return WORDS[code];
    }

    public short asShort() {
        return (short) ordinal();
    }

    public int asInt() {
        return ordinal();
    }
}
