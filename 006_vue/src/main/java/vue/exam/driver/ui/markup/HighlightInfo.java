/*
 * Holds one highlight for MarkupHighlighter, which fills its painter and positions and reads its
 * offsets to paint and repaint.
 */
package vue.exam.driver.ui.markup;

import javax.swing.text.Highlighter;
import javax.swing.text.Position;

/**
 * A highlight of a markup highlighter: its range and painter.
 */
class HighlightInfo implements Highlighter.Highlight {

    final MarkupHighlighter owner;
    /**
     * Positions, not ints, so the offsets shift with edits made before them; both must be set
     * before any getter runs.
     */
    Position p0;
    Position p1;
    Highlighter.HighlightPainter painter;

    HighlightInfo(final MarkupHighlighter owner) {
        this.owner = owner;
    }

    @Override
    public int getStartOffset() {
        return p0.getOffset();
    }

    @Override
    public int getEndOffset() {
        return p1.getOffset();
    }

    @Override
    public Highlighter.HighlightPainter getPainter() {
        return painter;
    }
}
