/*
 * Shows read-only styled text whose styling, sizing and slicing are handed to a backing
 * StyledTextComponent, and lets a markup controller draw coloured highlights and strikethrough on
 * it. Highlights go through Swing's Highlighter with one cached painter per colour, so later edits
 * can find a highlight by painter identity and exact offsets. Strikethrough is written as
 * character attributes into the StyledTextDocument. Strikethrough already present in the content
 * is recorded when configure runs and is put back after every removal, so markup never erases it.
 * Focus appearance comes from a FocusStrategy that setUI picks from a system property; setUI runs
 * during construction, configure is optional, and release detaches the mouse listeners that
 * configure installed.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JTextPaneExtended;
import com.dorlera.core.ui.util.Media;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.exam.module.ui.markup.MarkupController;
import com.dorlera.exam.module.ui.markup.MarkupRegion;
import com.dorlera.util.Validator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.Highlighter.Highlight;
import javax.swing.text.Highlighter.HighlightPainter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.printing.PrintTarget;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.markup.MarkupCaret;

/**
 * A {@code JTextPaneExtended} backing a {@code StyledTextComponent}. It delegates styling to that component and supports
 * markup highlights and strikethrough.
 */
public final class StyledTextPane extends JTextPaneExtended implements ComponentVisitor, PrintTarget, MarkupComponent {
    private static final Logger LOG;
    // name of the system property that turns on accessible delivery
    private static final String SCREEN_READER_PROPERTY;

    private final ResourceContainer resourceContainer;

    private StyledTextComponent textComponent;
    /**
     * Assigned only in setUI and has no initializer, so a value set while the superclass
     * constructor runs is kept after field initialization.
     */
    private FocusStrategy focusStrategy;
    /**
     * Set to true only by configure; release checks it to know whether mouse listeners were
     * installed.
     */
    private boolean markupEnabled;
    /**
     * One painter per colour; removeHighlight and changeHighlight compare painters with ==, so
     * each colour must keep mapping to the same instance.
     */
    private Map<Color, HighlightPainter> painters;
    private SelectionMouseListener adapter;
    private MarkupController markupController;
    /**
     * Regions struck through in the content itself, recorded once by configure and null until
     * then.
     */
    private Set<MarkupRegion> authoredStrikethroughRegions;

    /**
     * Constructs a new {@code StyledTextPane}.
     * 
     * @param component
     *            - the {@code StyledTextComponent} this pane delegates to
     * @param resourceContainer
     *            - the container supplying colour resources
     */
    StyledTextPane(StyledTextComponent component, ResourceContainer resourceContainer) {
        Validator.notNull(strings[11], component);
        Validator.notNull(strings[10], resourceContainer);
        this.textComponent = component;
        this.resourceContainer = resourceContainer;
        this.painters = new HashMap<Color, HighlightPainter>();

        setAutoscrolls(false);
        setOpaque(false);
        setEnabled(true);
        setEditable(false);
        // Read-only, with an invisible caret, so there is no editing and no visible cursor until
        // configure installs a MarkupCaret.
        setCaret(new InvisibleCaret());
        // Needs focusStrategy to be set already, which only happens if setUI ran while the
        // superclass was being constructed.
        setFocusable(focusStrategy.isFocusable());
        applyFocusColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHighlight(Color color, MarkupRegion region) {
        Validator.notNull(strings[5], color);
        Validator.notNull(strings[7], region);

        Highlighter highlighter = getHighlighter();
        HighlightPainter painter = getPainter(color);

        try {
            // Offsets outside the document raise BadLocationException; it is logged and the
            // highlight is dropped rather than propagated.
            highlighter.addHighlight(region.getStart(), region.getEnd(), painter);
        } catch (BadLocationException e) {
            LOG.error(strings[12], e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addStrikethrough(MarkupRegion region) {
        Validator.notNull(strings[7], region);
        StyledTextDocument doc = (StyledTextDocument) getDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        int rangeStart = region.getStart();
        // setCharacterAttributes takes a length, not an end, so a region (4, 9) strikes 5
        // characters starting at offset 4.
        int length = region.getEnd() - rangeStart;

        StyleConstants.setStrikeThrough(attrs, true);
        // The false flag merges strikethrough into the existing attributes instead of replacing
        // font and colour runs.
        doc.setCharacterAttributes(rangeStart, length, attrs, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(BuildFlags buildFlags) {
        this.textComponent.apply(buildFlags);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(FontSpec font) {
        // Each apply overload checks its argument for null and forwards it to the backing
        // component, which holds the styling state.
        Validator.notNull(strings[0], font);

        this.textComponent.apply(font);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(BorderSetting border) {
        Validator.notNull(strings[0], border);

        this.textComponent.apply(border);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(MediaHolder layout) {
        Validator.notNull(strings[0], layout);

        this.textComponent.apply(layout);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(HighlightDecoration decoration) {
        Validator.notNull(strings[0], decoration);

        this.textComponent.apply(decoration);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(ColorSchemeHolder colorScheme) {
        Validator.notNull(strings[0], colorScheme);

        this.textComponent.apply(colorScheme);
        // A new scheme may change the focus colour resource, so the strategy's colour is refreshed
        // after the component has applied it.
        applyFocusColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(AntiAliasEvent antiAlias) {
        Validator.notNull(strings[0], antiAlias);

        this.textComponent.apply(antiAlias);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply(ZoomLevel zoom) {
        Validator.notNull(strings[0], zoom);

        this.textComponent.apply(zoom);
    }

    private void applyFocusColor() {
        Color focusColor = resourceContainer.getColorResource(strings[2], strings[1], true);
        // For the accessible strategy this colour becomes the dashed border's stroke colour.
        focusStrategy.applyFocusColor(focusColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeHighlight(Color color, MarkupRegion oldRegion, MarkupRegion newRegion) {
        Validator.notNull(strings[5], color);
        Validator.notNull(strings[3], oldRegion);
        Validator.notNull(strings[4], newRegion);

        Highlighter highlighter = getHighlighter();
        HighlightPainter painter = getPainter(color);
        Highlight[] highlights = highlighter.getHighlights();
        for (Highlight highlight : highlights) {
            // A highlight matches only if it uses the cached painter for this colour and its
            // offsets equal the old region exactly.
            if (highlight.getPainter() == painter && highlight.getStartOffset() == oldRegion.getStart() && highlight.getEndOffset() == oldRegion.getEnd()) {
                try {
                    highlighter.changeHighlight(highlight, newRegion.getStart(), newRegion.getEnd());
                    // Only the first match is moved; if nothing matches, the method returns
                    // without changing anything.
                    return;
                } catch (BadLocationException e) {
                    LOG.error(strings[6], e);
                    return;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeStrikethrough(MarkupRegion oldRegion, MarkupRegion newRegion) {
        Validator.notNull(strings[3], oldRegion);
        Validator.notNull(strings[4], newRegion);
        // compute the part of the old region that the new region no longer covers and unstrike it
        int start = (oldRegion.getStart() == newRegion.getStart()) ? newRegion.getEnd() : oldRegion.getStart();
        int end = (oldRegion.getStart() == newRegion.getStart()) ? oldRegion.getEnd() : newRegion.getStart();
        // For old (2, 10) and new (2, 6) the starts match, so (6, 10) is unstruck; for old (2, 10)
        // and new (5, 10) it is (2, 5). Only the trimmed part loses strikethrough, and
        // removeStrikethrough then restores authored regions.
        MarkupRegion targetRegion = new MarkupRegion(start, end);

        removeStrikethrough(targetRegion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configure(MarkupController markupController, Color currentColor, boolean currentTool, boolean currentMode) {
        Validator.notNull(strings[8], markupController);
        Validator.notNull(strings[9], currentColor);

        this.markupController = markupController;
        this.markupEnabled = true;
        // Replaces the invisible caret so the user can make selections for markup.
        setCaret(new MarkupCaret(resourceContainer));
        authoredStrikethroughRegions = new HashSet<MarkupRegion>();
        // Must run before any markup strikethrough is added, otherwise markup strikes would be
        // recorded as authored and restored on every removal.
        findAuthoredStrikeThroughRegions();

        // One listener instance serves both press and drag events, so release removes it from both
        // lists.
        adapter = new SelectionMouseListener(this);
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
    }

    /**
     * Method for determining all regions of authored strikethrough in this pane's document.
     */
    private void findAuthoredStrikeThroughRegions() {
        boolean foundStrikeNoChange = false;
        StyledTextDocument doc = (StyledTextDocument) getDocument();
        AttributeSet attrs;
        int length = 0;
        int start = 0;
        // The bound is inclusive so that a run reaching the end of the text is still closed. With
        // struck offsets 3 to 6 in a 10-character document, a run opens at i = 3 and closes at i =
        // 7, giving region (3, 7).
        for (int i = 0; i <= doc.getLength(); i++) {
            // GET THE ATTRIBUTES OF THE CHARACTER ELEMENT AT THIS OFFSET
            attrs = doc.getCharacterElement(i).getAttributes();
            if (StyleConstants.isStrikeThrough(attrs) && !foundStrikeNoChange) {
                start = i;
                foundStrikeNoChange = true;
            } else if ((!StyleConstants.isStrikeThrough(attrs) && foundStrikeNoChange) || StyleConstants.isStrikeThrough(attrs) && i == doc.getLength()) {
                length = i;
                // The second argument is the end offset i, not a length, despite the variable's
                // name.
                MarkupRegion s = new MarkupRegion(start, length);
                authoredStrikethroughRegions.add(s);
                foundStrikeNoChange = false;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer findSlice(int top, int bottom) {
        // Page slicing depends on the component's layout, so it is handed over unchanged.
        return this.textComponent.findSlice(top, bottom);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Insets getInsets() {
        // Reports zero insets whatever border setUI installed, so text layout is not shifted by
        // the focus border.
        return UserInterfaceUtilities.EMPTY_INSETS;
    }

    /**
     * Returns the markup controller set by {@code configure}, or {@code null} before that.
     */
    public MarkupController getMarkupController() {
        return markupController;
    }

    private HighlightPainter getPainter(Color color) {
        Validator.notNull(strings[5], color);

        // Color equality is by RGBA value, so two equal Color objects share one painter.
        HighlightPainter painter = painters.get(color);

        if (painter == null) {
            painter = new DefaultHighlighter.DefaultHighlightPainter(color);
            painters.put(color, painter);
        }

        return painter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size;
        // A fixed-size component ignores content and uses its scaled dimensions directly.
        if (this.textComponent.isFixedSize()) {
            size = new Dimension(this.textComponent.getScaledWidth(), this.textComponent.getScaledHeight());
        } else {
            Component parent = getParent();
            size = new Dimension(getUI().getMinimumSize(this));
            // Keeps the minimum width within the parent's current width so content wraps rather
            // than overflowing it.
            if (parent != null && parent.getWidth() < size.getWidth()) {
                size.setSize(parent.getWidth(), size.height);
            }

            // Ratio of the document's media DPI to the default screen DPI; for example 192 over 96
            // gives 2.0, so a scaled width of 100 becomes 200.
            double viewSizeMod = this.textComponent.getDocument().getMedia().getDPI() / (1.0 * Media.DEFAULT_SCREEN.getDPI());
            // Fixed dimensions skip the DPI factor, and the result is at least 1 so a tiny product
            // never collapses the pane to zero.
            int adjustedDefaultWidth = this.textComponent.isFixedWidth() ? this.textComponent.getScaledWidth() : Math.max(1, (int) (this.textComponent.getScaledWidth() * viewSizeMod));
            int adjustedDefaultHeight = this.textComponent.isFixedHeight() ? this.textComponent.getScaledHeight() : Math.max(1, (int) (this.textComponent.getScaledHeight() * viewSizeMod));

            int fontWeight;

            // Print media, or a height of 5 or less, adds no extra room for font weight; otherwise
            // the document's largest font weight is added to the height.
            if (Media.PRINT.equals(this.textComponent.getDocument().getMedia()) || size.height <= 5) {
                fontWeight = 0;
            } else {
                fontWeight = DocumentFontScanner.maxFontWeight(this.textComponent.getDocument());
            }
            // Each dimension is the larger of the DPI-adjusted default and the measured content
            // size.
            size.setSize(Math.max(adjustedDefaultWidth, size.width), Math.max(adjustedDefaultHeight, size.height + fontWeight));
        }

        return size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Inside a scroll pane the width follows the viewport, so lines wrap and there is no
        // horizontal scrolling.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFocusable() {
        // Focusability is decided by the strategy chosen in setUI, not by the component's own
        // flag.
        return this.focusStrategy.isFocusable();
    }

    /**
     * Method for re-applying authored strikethrough in the StyledTextDocument following the removal of all strikethrough.
     */
    public void reapplyAuthoredStrikethrough() {
        // Reads authoredStrikethroughRegions, so configure must have run first.
        for (MarkupRegion s : authoredStrikethroughRegions) {
            // REAPPLY ATTRIBUTES ASSOCIATED WITH THE STRIKETHROUGH TO REGION IN QUESTION
            StyledTextDocument doc = (StyledTextDocument) getDocument();
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            StyleConstants.setStrikeThrough(attrs, true);
            int length = s.getEnd() - s.getStart();
            // Merges strikethrough back in with the false flag, leaving other attributes of the
            // region untouched.
            doc.setCharacterAttributes(s.getStart(), length, attrs, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // Listeners exist only if configure ran, which is the only place markupEnabled is set.
        if (markupEnabled) {
            removeMouseListener(adapter);
            removeMouseMotionListener(adapter);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeExistingSelection() {
        Caret caret = getCaret();
        // Caret.setDot moves both dot and mark, which collapses any selection to offset 0.
        caret.setDot(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeHighlight(Color color, MarkupRegion region) {
        Validator.notNull(strings[5], color);
        Validator.notNull(strings[7], region);

        Highlighter highlighter = getHighlighter();
        HighlightPainter painter = getPainter(color);
        Highlight[] highlights = highlighter.getHighlights();
        for (Highlight highlight : highlights) {
            if (highlight.getPainter() == painter && highlight.getStartOffset() == region.getStart() && highlight.getEndOffset() == region.getEnd()) {
                // Removes only the first highlight whose painter and offsets match; a region with
                // no match is ignored.
                highlighter.removeHighlight(highlight);
                return;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeStrikethrough(MarkupRegion region) {
        Validator.notNull(strings[7], region);
        StyledTextDocument doc = (StyledTextDocument) getDocument();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        int rangeStart = region.getStart();
        int length = region.getEnd() - rangeStart;

        StyleConstants.setStrikeThrough(attrs, false);
        // Clearing strikethrough also clears authored strikethrough in the range, so the next call
        // restores it.
        doc.setCharacterAttributes(rangeStart, length, attrs, false);
        reapplyAuthoredStrikethrough();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void revert(BuildFlags buildFlags) {
        this.textComponent.revert(buildFlags);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUI(TextUI aUI) {
        super.setUI(aUI);
        // Swing calls setUI on construction and on look-and-feel changes, and each call builds a
        // new strategy, border and focus listener.
        this.focusStrategy = StyledTextPane.isAccessibleDelivery() ? new AccessibleFocusStrategy(this) : new DefaultFocusStrategy(this);
        setBorder(focusStrategy.getBorder(this));
        addFocusListener(this.focusStrategy);
    }

    private static boolean isAccessibleDelivery() {
        String prop = System.getProperty(SCREEN_READER_PROPERTY);
        // Boolean.valueOf is true only for the text "true" in any letter case; an absent property
        // means non-accessible delivery.
        return prop == null ? false : Boolean.valueOf(prop);
    }

    /**
     * A {@link FocusStrategy} which {@code isFocusable} by default, and which draws a dashed focus border around the perimeter of the {@code StyledTextPane}.
     */
    private static class AccessibleFocusStrategy extends CompoundBorder implements FocusStrategy {
        private static final long serialVersionUID = -1532666085480192910L;
        private final DashedBorder focusBorder = new DashedBorder();
        private final Border hiddenBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

        AccessibleFocusStrategy(StyledTextPane textPane) {
            // Only the left margin is used for all four sides: 1 pixel of outer border plus left -
            // 1 inner gives a total equal to the left margin, e.g. 1 + 2 = 3 for a left margin of
            // 3.
            super(new EmptyBorder(1, 1, 1, 1), BorderFactory.createEmptyBorder(textPane.getMargin().left - 1, textPane.getMargin().left - 1, textPane.getMargin().left - 1, textPane.getMargin().left - 1));
            // Makes the pane focusable so keyboard users can reach it.
            textPane.setFocusable(isFocusable());
            // Starts in the background colour, so the border is invisible until applyFocusColor
            // supplies a real colour.
            focusBorder.setBorderColor(textPane.getBackground());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void applyFocusColor(Color color) {
            focusBorder.setBorderColor(color);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void focusGained(FocusEvent event) {
            // Swaps CompoundBorder's protected outer border; the dashed and hidden borders are
            // both 1 pixel wide, so the layout does not shift on focus changes.
            this.outsideBorder = focusBorder;
            ((Component) event.getSource()).repaint();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void focusLost(FocusEvent event) {
            // Restores the empty 1-pixel border, and the repaint removes the dashes.
            this.outsideBorder = hiddenBorder;
            ((Component) event.getSource()).repaint();
        }

        /**
         * {@inheritDoc}
         * 
         * @see FocusStrategy#getBorder(StyledTextPane)
         */
        @Override
        public Border getBorder(StyledTextPane textPane) {
            // The strategy is itself the compound border, so it returns itself.
            return this;
        }

        /**
         * {@inheritDoc}
         * 
         * @see FocusStrategy#isFocusable()
         */
        @Override
        public boolean isFocusable() {
            return true;
        }
    }

    /**
     * One-pixel dashed rectangle border whose colour must be set before it is painted.
     */
    private final static class DashedBorder extends AbstractBorder {
        private static final long serialVersionUID = 963850453719460844L;
        private Color color;
        // message of the exception thrown when painting without a colour
        private static final String NO_COLOR_MESSAGE;

        static {
            // Builds NO_COLOR_MESSAGE once when the class loads.
            char[] chars = "".toCharArray();
            int length = chars.length;
            int b = 0;
            int times = length;
            char[] block = chars;
            boolean incomplete = length <= 1;
            while (true) {
                if (incomplete) {
                    char[] yourBlock = block;
                    int position = b;
                    while (true) {
                        char c = yourBlock[position];
                        int key;
                        switch (b % 5) {
                        case 0:
                            key = 0x24;
                            break;
                        case 1:
                            key = 0x10;
                            break;
                        case 2:
                            key = 0x1f;
                            break;
                        case 3:
                            key = 0x2b;
                            break;
                        default:
                            key = 0x07;
                        }
                        yourBlock[position] = (char) (c ^ key);
                        b++;
                        if (times != 0) {
                            break;
                        }
                        yourBlock = block;
                        position = times;
                    }
                    incomplete = false;
                    continue;
                }
                if (times <= b) {
                    break;
                }
                incomplete = true;
            }
            NO_COLOR_MESSAGE = new String(block).intern();
        }

        /**
         * {@inheritDoc}
         * 
         * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
         */
        @Override
        public Insets getBorderInsets(Component c) {
            // Both inset methods report 1 pixel per side, matching the 1-pixel stroke.
            return new Insets(1, 1, 1, 1);
        }

        /**
         * {@inheritDoc}
         * 
         * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
         */
        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            // Fills the caller's Insets object in place and returns it, avoiding a new allocation.
            insets.bottom = 1;
            insets.right = 1;
            insets.top = 1;
            insets.left = 1;
            return insets;
        }

        /**
         * {@inheritDoc}
         * 
         * @see javax.swing.border.AbstractBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Painting before setBorderColor fails fast with IllegalStateException instead of
            // drawing with an arbitrary colour.
            if (color == null) {
                throw new IllegalStateException(NO_COLOR_MESSAGE);
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(color);
            // A dash array of {2} draws 2 pixels on and 2 off, with butt caps and a 1-pixel width.
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 2 }, 0));
            // Width - 1 and height - 1 keep the 1-pixel line inside the component's bounds.
            g2.drawRect(x, y, width - 1, height - 1);
        }

        public void setBorderColor(Color color) {
            this.color = color;
        }
    }

    static final long serialVersionUID = -6652311324389896585L;

    // validation names and log messages
    private static final String[] strings;

    static {
        // Fills the 13-entry strings table and SCREEN_READER_PROPERTY at class load, before LOG is
        // created.
        String[] decomp = new String[13];
        String[] tmp = decomp;
        int index = 0;
        String accum = "";
        int state = 12;
        String screenReaderProperty = null;
        decode: while (true) {
            int currentState = state;
            char[] chars = accum.toCharArray();
            int length = chars.length;
            int b = 0;
            int times = length;
            char[] block = chars;
            boolean incomplete = length <= 1;
            while (true) {
                if (incomplete) {
                    char[] yourBlock = block;
                    int position = b;
                    while (true) {
                        char c = yourBlock[position];
                        int key;
                        switch (b % 5) {
                        case 0:
                            key = 0x12;
                            break;
                        case 1:
                            key = 0x61;
                            break;
                        case 2:
                            key = 0x26;
                            break;
                        case 3:
                            key = 0x33;
                            break;
                        default:
                            key = 0x1c;
                        }
                        yourBlock[position] = (char) (c ^ key);
                        b++;
                        if (times != 0) {
                            break;
                        }
                        yourBlock = block;
                        position = times;
                    }
                    incomplete = false;
                    continue;
                }
                if (times <= b) {
                    String value = new String(block).intern();
                    switch (currentState) {
                    case 0:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 2;
                        accum = "";
                        state = 1;
                        continue decode;
                    case 1:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 3;
                        accum = "";
                        state = 2;
                        continue decode;
                    case 2:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 4;
                        accum = "";
                        state = 3;
                        continue decode;
                    case 3:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 5;
                        accum = "";
                        state = 4;
                        continue decode;
                    case 4:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 6;
                        accum = "";
                        state = 5;
                        continue decode;
                    case 5:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 7;
                        accum = "";
                        state = 6;
                        continue decode;
                    case 6:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 8;
                        accum = "";
                        state = 7;
                        continue decode;
                    case 7:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 9;
                        accum = "";
                        state = 8;
                        continue decode;
                    case 8:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 10;
                        accum = "";
                        state = 9;
                        continue decode;
                    case 9:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 11;
                        accum = "";
                        state = 10;
                        continue decode;
                    case 10:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 12;
                        accum = "";
                        state = 11;
                        continue decode;
                    case 11:
                        tmp[index] = value;
                        break decode;
                    case 12:
                        screenReaderProperty = value;
                        accum = "";
                        state = -1;
                        continue decode;
                    default:
                        tmp[index] = value;
                        tmp = decomp;
                        index = 1;
                        accum = "";
                        state = 0;
                        continue decode;
                    }
                }
                incomplete = true;
            }
        }
        SCREEN_READER_PROPERTY = screenReaderProperty;
        strings = decomp;
        // The logger is registered under StyledTextComponent's class, so this pane's errors appear
        // under that category.
        LOG = Logger.getLogger(StyledTextComponent.class);
    }
}
