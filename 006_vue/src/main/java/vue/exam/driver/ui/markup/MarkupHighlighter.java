/*
 * Keeps the highlights of one text component and paints them two ways: the text views call
 * paintLayeredHighlights for each view, which paints the HighlightLayer entries overlapping that
 * view, while paint draws every other entry once over the component's inner area. Adding, changing
 * and removing a highlight mark the affected range for repainting through a RangeDamager. The list
 * has its own lock, and painting works on a copied array, so the list may change during a paint.
 * Most calls need install to have set the component first.
 */
package vue.exam.driver.ui.markup;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

/**
 * Paints the markup of a text component: highlights whose painters paint with the text views
 * are painted layer by layer, the others over the whole component.
 */
final class MarkupHighlighter extends LayeredHighlighter {

    /**
     * Guarded by its own monitor and read only through getInfos.
     */
    private final List<HighlightInfo> highlights = new ArrayList<HighlightInfo>();
    private final RangeDamager damager = new RangeDamager(this);
    JTextComponent component;

    @Override
    public void install(final JTextComponent c) {
        component = c;
        removeAllHighlights();
    }

    @Override
    public void deinstall(final JTextComponent c) {
        component = null;
    }

    @Override
    public void paint(final Graphics g) {
        final Rectangle bounds = component.getBounds();
        final Insets insets = component.getInsets();
        // Bounds come in the parent's coordinates, so the origin moves to the insets and the size
        // shrinks by them. For example, 200 wide with left and right insets of 5 paints from x 5
        // over 190.
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;
        for (final HighlightInfo info : getInfos()) {
            if (!(info instanceof HighlightLayer)) {
                info.painter.paint(g, info.getStartOffset(), info.getEndOffset(), bounds, component);
            }
        }
    }

    @Override
    public Object addHighlight(final int p0, final int p1, final HighlightPainter painter)
        throws BadLocationException {
        final Document document = component.getDocument();
        // A LayerPainter gets a HighlightLayer, which paintLayeredHighlights paints per view; any
        // other painter is painted by paint.
        final HighlightInfo info = painter instanceof LayerPainter ? new HighlightLayer(this) : new HighlightInfo(this);
        info.painter = painter;
        info.p0 = document.createPosition(p0);
        info.p1 = document.createPosition(p1);
        synchronized (highlights) {
            highlights.add(info);
        }
        damage(info.p0.getOffset(), info.p1.getOffset());
        return info;
    }

    @Override
    public void removeHighlight(final Object tag) {
        final HighlightInfo info = (HighlightInfo) tag;
        synchronized (highlights) {
            highlights.remove(info);
        }
        damage(info.getStartOffset(), info.getEndOffset());
    }

    @Override
    public void removeAllHighlights() {
        synchronized (highlights) {
            highlights.clear();
        }
        if (component != null) {
            component.repaint();
        }
    }

    @Override
    public void changeHighlight(final Object tag, final int p0, final int p1) throws BadLocationException {
        final HighlightInfo info = (HighlightInfo) tag;
        final Document document = component.getDocument();
        // Damages the old range before the positions move, then the new one, so both the area left
        // and the area now covered repaint.
        damage(info.getStartOffset(), info.getEndOffset());
        info.p0 = document.createPosition(p0);
        info.p1 = document.createPosition(p1);
        damage(p0, p1);
    }

    @Override
    public Highlight[] getHighlights() {
        return getInfos();
    }

    @Override
    public void paintLayeredHighlights(final Graphics g, final int p0, final int p1, final Shape viewBounds,
            final JTextComponent editor, final View view) {
        for (final HighlightInfo info : getInfos()) {
            // Overlap test with open ends: a highlight from 5 to 10 and a view from 10 to 15 fail
            // end > p0, so ranges that only touch are not painted.
            if (info instanceof HighlightLayer && info.getStartOffset() < p1 && info.getEndOffset() > p0) {
                ((HighlightLayer) info).paintHighlight(g, p0, p1, viewBounds, editor, view);
            }
        }
    }

    private HighlightInfo[] getInfos() {
        synchronized (highlights) {
            // Copies under the lock so that callers can iterate without holding it.
            return highlights.toArray(new HighlightInfo[highlights.size()]);
        }
    }

    private void damage(final int p0, final int p1) {
        final TextUI ui = component.getUI();
        if (ui == null) {
            return;
        }
        try {
            final Document document = component.getDocument();
            // Orders the ends, so a reversed range such as 9 to 3 damages 3 to 9; if a position
            // can't be made, the whole component repaints instead.
            damager.addRange(document.createPosition(Math.min(p0, p1)), document.createPosition(Math.max(p0, p1)));
        } catch (final BadLocationException e) {
            component.repaint();
        }
    }
}
