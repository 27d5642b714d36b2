/*
 * Highlight entry that paints through a layered painter and keeps the smallest rectangle covering
 * everything it has painted so far.
 */
package vue.exam.driver.ui.markup;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

class HighlightLayer extends HighlightInfo {

    /**
     * Constructs a new <code>HighlightLayer</code>.
     */
    HighlightLayer(MarkupHighlighter markupHighlighter) {
        super(markupHighlighter);
        this.highlighter = markupHighlighter;
    }

    /**
     * Expands the stored bounds to include the bounds of the given shape.
     */
    void unionBounds(Shape shape) {
        boolean bypass = ComponentBinding.bypass;
        if (shape != null) {
            Rectangle bounds = null;
            if (shape instanceof Rectangle) {
                bounds = (Rectangle) shape;
                if (bypass) {
                    bounds = shape.getBounds();
                }
            } else {
                bounds = shape.getBounds();
            }
            // Zero width or height means nothing has been recorded yet, so the new bounds are
            // taken as they are instead of merged.
            if (this.width == 0 || this.height == 0) {
                this.x = bounds.x;
                this.y = bounds.y;
                this.width = bounds.width;
                this.height = bounds.height;
                if (!bypass)
                    return;
            }
            // Width and height briefly hold the right and bottom edges, which must be computed
            // before x and y change. Example: stored (10,10,20,5) and shape (25,0,10,8) give right
            // 35, bottom 15, x 10 and y 0, so width becomes 25 and height 15.
            this.width = Math.max(this.x + this.width, bounds.x + bounds.width);
            this.height = Math.max(this.y + this.height, bounds.y + bounds.height);
            this.x = Math.min(this.x, bounds.x);
            this.y = Math.min(this.y, bounds.y);
            this.width -= this.x;
            this.height -= this.y;
        }
    }

    void paintHighlight(Graphics graphics, int i, int j, Shape shape, JTextComponent jtextcomponent, View view) {
        int startOffset = getStartOffset();
        int endOffset = getEndOffset();
        // Painting is limited to the overlap of this highlight and the requested range, so
        // highlight 5..20 and range 0..12 paint 5..12.
        int minOffset = Math.max(startOffset, i);
        int maxOffset = Math.min(endOffset, j);
        LayeredHighlighter.LayerPainter layerPainter = (LayeredHighlighter.LayerPainter) painter;
        // The shape returned by the painter feeds the running bounds; a null shape leaves them as
        // they were.
        Shape unionShape = layerPainter.paintLayer(graphics, minOffset, maxOffset, shape, jtextcomponent, view);
        unionBounds(unionShape);
    }

    final MarkupHighlighter highlighter;

    int x;

    int y;

    int width;

    int height;
}
