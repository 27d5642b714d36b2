package vue.exam.driver.ui.markup;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.Document;
import javax.swing.text.Position;

class RangeDamager implements Runnable {

    /**
     * Creates a new <code>RangeDamager</code>.
     *
     * @param highlighter the MarkupHighlighter
     */
    RangeDamager(MarkupHighlighter highlighter) {
        this.highlighter = highlighter;
        starts = new Vector(10);
        ends = new Vector(10);
        document = null;
    }

    /**
     * Damages the queued ranges on the component and clears the queue.
     */
    public synchronized void run() {
        boolean bypass = ComponentBinding.bypass;
        if (highlighter.component != null) {
            // Only damage the ranges while the component has a UI and still
            // shows the document they were queued for.
            TextUI textUI = highlighter.component.getUI();
            if (textUI != null && document == highlighter.component.getDocument()) {
                for (int i = 0, size = starts.size(); i < size; i++) {
                    textUI.damageRange(highlighter.component,
                            ((Position) (starts.get(i))).getOffset(),
                            ((Position) (ends.get(i))).getOffset());
                    if (bypass)
                        return;
                }
            }
        }
        starts.clear();
        ends.clear();
        document = null;
    }

    /**
     * Adds the specified range to this, and schedules the damage when it is
     * the first pending range.
     *
     * @param p0 the start of the range to add
     * @param p1 the end of the range to add
     */
    public synchronized void addRange(Position p0, Position p1) {
        if (highlighter.component == null) {
            starts.clear();
            document = null;
        } else {
            boolean firstPaint = starts.isEmpty();
            Document newDoc = highlighter.component.getDocument();

            if (newDoc != document) {
                if (!starts.isEmpty()) {
                    starts.clear();
                    ends.clear();
                }
                document = newDoc;
            }
            starts.add(p0);
            ends.add(p1);
            if (firstPaint) {
                SwingUtilities.invokeLater(this);
            }
        }
    }


    private Vector starts;
    private Vector ends;
    private Document document;
    final MarkupHighlighter highlighter;
}
