package vue.exam.driver.ui.swing.text;

/**
 * Numbers the vertical alignments of images for the switches that turn them into view alignments:
 * 1 for top, 2 for middle, 0 for the rest.
 */
final class AlignmentWordMap {

    static final int[] switchMap = new int[FormattingControlWord.values().length];

    static {
        switchMap[FormattingControlWord.ALIGN_TOP.ordinal()] = 1;
        switchMap[FormattingControlWord.ALIGN_MIDDLE.ordinal()] = 2;
    }

    private AlignmentWordMap() {
    }
}
