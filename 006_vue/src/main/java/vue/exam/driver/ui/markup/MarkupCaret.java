/*
 * Caret that never blinks or paints and reports itself invisible. It keeps only a dot and a mark
 * and shows the selection as a highlight on a MarkupHighlighter that it installs into the text
 * component. install must run before moveDot or setDot, since both read the component set there.
 * The selection painter and its loaded flag are static, so the colour read from the resource
 * container on the first install of any instance is shared by all later carets. Scrolling to the
 * dot happens on the event dispatch thread, either directly or through a posted task.
 */
package vue.exam.driver.ui.markup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import vue.exam.core.resource.ResourceContainer;

public final class MarkupCaret implements Caret {
    private static final String colorKey;
    private static final String colorDefaultKey;

    static {
        colorDefaultKey = decode("");
        colorKey = decode("");
        // A painter with a null colour uses the text component's selection colour until install
        // replaces it with the resource colour.
        selectionPainter = new DefaultHighlighter.DefaultHighlightPainter(null);
    }

    private void scrollToRectangle(Rectangle rectangle) {
        if (component == null) {
            return;
        }
        // Swing components must be touched on the event dispatch thread; from any other thread the
        // scroll is posted there.
        if (SwingUtilities.isEventDispatchThread()) {
            component.scrollRectToVisible(rectangle);
            if (!ComponentBinding.bypass)
                return;
        }
        SwingUtilities.invokeLater(new ScrollTask(this, rectangle));
    }

    private void scheduleUpdate() {
        // The update is deferred to the event dispatch thread instead of running inside the
        // calling method.
        SwingUtilities.invokeLater(new CaretUpdateTask(this));
    }

    /**
     * Change listeners are neither stored nor notified.
     */
    public void addChangeListener(ChangeListener changelistener) {
    }

    public void deinstall(JTextComponent jtextcomponent) {
    }

    public int getBlinkRate() {
        return 0;
    }

    public int getDot() {
        return dot;
    }

    public Point getMagicCaretPosition() {
        // A new point at the origin is returned on every call; setMagicCaretPosition ignores its
        // argument.
        return new Point(0, 0);
    }

    public int getMark() {
        return mark;
    }

    private static Highlighter.HighlightPainter getSelectionPainter() {
        return selectionPainter;
    }

    public void install(JTextComponent jtextcomponent) {
        dot = 0;
        mark = 0;
        component = jtextcomponent;
        // Replacing the highlighter is what lets moveDot and setDot draw and remove the selection
        // through it.
        component.setHighlighter(new MarkupHighlighter());
        // Only the first install across all instances loads the colour.
        if (!colorLoaded) {
            colorLoaded = true;
            Color color = this.resources.getColorResource(colorKey, colorDefaultKey, false);
            selectionPainter = new DefaultHighlighter.DefaultHighlightPainter(color);
        }
    }

    public boolean isSelectionVisible() {
        return true;
    }

    public boolean isVisible() {
        return false;
    }

    public void moveDot(int i) {
        boolean bypass = ComponentBinding.bypass;
        scheduleUpdate();
        dot = i;
        Highlighter highlighter = component.getHighlighter();
        if (highlighter != null) {
            // The selection spans from the smaller to the larger of dot and mark. Equal ends mean
            // an empty selection, so any existing highlight is removed and nothing is added.
            int j = Math.min(i, mark);
            int k = Math.max(i, mark);
            if (j == k) {
                if (highlight == null)
                    return;
                highlighter.removeHighlight(highlight);
                highlight = null;
                if (!bypass)
                    return;
            }
            try {
                // An existing highlight is moved instead of replaced. A BadLocationException is
                // swallowed, which leaves the highlight as it was.
                if (highlight != null) {
                    highlighter.changeHighlight(highlight, j, k);
                    if (!bypass)
                        return;
                }
                highlight = highlighter.addHighlight(j, k, getSelectionPainter());
            } catch (BadLocationException _ex) {

            }
        }
    }

    public void paint(Graphics graphics) {
    }

    public void removeChangeListener(ChangeListener changelistener) {
    }

    final void updateCaretView() {
        if (component != null) {
            TextUI textUI = component.getUI();
            Document document = component.getDocument();
            if (textUI != null && document != null) {
                Rectangle area = null;
                try {
                    // The dot's offset is mapped to a view rectangle; an offset the UI rejects
                    // means no scrolling takes place.
                    area = textUI.modelToView(component, dot);
                } catch (BadLocationException badLocationException) {
                    area = null;
                }
                if (area != null) {
                    scrollToRectangle(area);
                }
            }
        }
    }

    public void setBlinkRate(int i) {
    }

    public void setDot(int i) {
        dot = i;
        mark = i;
        Document document = component.getDocument();
        if (document != null) {
            // The mark is clamped into 0..document length, so with a length of 10, setDot(15)
            // gives mark 10 and setDot(-3) gives mark 0.
            i = Math.min(i, document.getLength());
        }
        mark = Math.max(i, 0);
        Highlighter highlighter = component.getHighlighter();
        // Collapsing the selection also removes any selection highlight.
        if (highlighter != null && highlight != null) {
            highlighter.removeHighlight(highlight);
            highlight = null;
        }
    }

    public void setMagicCaretPosition(Point point) {
    }

    public void setSelectionVisible(boolean flag) {
    }

    public void setVisible(boolean flag) {
    }

    public MarkupCaret(ResourceContainer resourceContainer) {
        resources = resourceContainer;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final ResourceContainer resources;
    JTextComponent component;
    private int mark;
    private int dot;
    /**
     * Tag returned by the highlighter for the current selection, or null when nothing is selected.
     */
    private Object highlight;
    private static boolean colorLoaded;
    private static Highlighter.HighlightPainter selectionPainter;
}
