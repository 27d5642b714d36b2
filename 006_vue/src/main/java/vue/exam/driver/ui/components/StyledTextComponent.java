/*
 * Shows read-only styled text from a TEXT content node in a Swing text pane and keeps its styling
 * in step with page events. onConfigure reads the node's text, size, font and colour attributes
 * and works out a zoom-scaled width and height. It then calls applyColorScheme, which rebuilds the
 * whole document from the stored text and formatting bytes, and finally trims whitespace. Later
 * handlers re-style the same document for colour schemes, highlights, media, zoom and build flags.
 * Highlights are kept in a set so they can be laid again after a colour-scheme rebuild wipes them.
 * The build-flags style edit is recorded by an undo manager so that onRevert can undo it.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.Media;
import com.dorlera.exam.driver.ui.swing.text.ApplyFormatting;
import com.dorlera.exam.driver.ui.swing.text.FontDescriptor;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.core.state.Event;
import vue.exam.driver.control.evaluators.WhiteSpace;
import vue.exam.driver.control.printing.PrintTarget;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.StyledTextEditorKit;
import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public final class StyledTextComponent extends BasePageComponent implements PrintTarget {

    /**
     * Shared by every instance.
     */
    private static final Category logger = Logger.getLogger(StyledTextComponent.class);
    /**
     * Fallback height before scaling; onConfigure and onApply(ZoomLevel) write the literal 1
     * rather than this field.
     */
    private static final int DEFAULT_HEIGHT = 1;
    /**
     * Fallback width before scaling; the scaling code writes the literal 26 rather than this
     * field.
     */
    private static final int DEFAULT_WIDTH = 26;
    /**
     * Static, so the first constructed instance loads the strategy and all later instances reuse
     * it.
     */
    private static WhiteSpace whiteSpace;
    private final ApplyFormatting formatting;
    private final UndoManager undoManager;
    /**
     * Highlights whose node name matched this pane, kept so onApply(ColorSchemeHolder) can apply
     * them again after it rebuilds the text.
     */
    private Set<HighlightDecoration> highlights;
    /**
     * Background colour from the node's BACKGROUND_COLOR attribute, or null when the node has
     * none.
     */
    private Color background;
    /**
     * Foreground colour from the node's FORE_COLOR attribute, or null when the node has none.
     */
    private Color foreground;
    /**
     * Formatting bytes from the node, passed to formatting.applyFormatting each time the text is
     * rebuilt.
     */
    private byte[] textFormatting;
    private Integer heightAttribute;
    /**
     * True only when the node gives an explicit HEIGHT; a MIN_HEIGHT alone does not set it.
     */
    private boolean fixedHeight;
    private boolean fixedWidth;
    private final LookAndFeelController lookAndFeel;
    private Integer minHeightAttribute;
    private Integer minWidthAttribute;
    /**
     * Height after zoom scaling, taken from the explicit height, else the minimum height, else the
     * default.
     */
    private int height;
    private int width;
    private StyledTextDocument document;
    private String text;
    private final StyledTextPane pane;
    private Integer widthAttribute;
    private static final String[] strings;

    public StyledTextComponent(final StyledTextDocument document, final ApplyFormatting formatting, final LookAndFeelController lookAndFeel, final ResourceContainer resourceContainer, final StyledTextEditorKit styledTextEditorKit) {
        super(false);
        this.undoManager = new UndoManager();
        this.highlights = new HashSet<HighlightDecoration>();
        // The editor kit is the one argument not checked here.
        Validator.notNull(StyledTextComponent.strings[7], (Object)lookAndFeel);
        Validator.notNull(StyledTextComponent.strings[8], (Object)document);
        Validator.notNull(StyledTextComponent.strings[9], (Object)formatting);
        Validator.notNull(StyledTextComponent.strings[11], (Object)resourceContainer);
        this.lookAndFeel = lookAndFeel;
        this.document = document;
        this.formatting = formatting;
        // The strategy is read once from a property resource, on the first construction that finds
        // the field null.
        if (null == StyledTextComponent.whiteSpace) {
            StyledTextComponent.whiteSpace = WhiteSpace.selectorFromString(resourceContainer.getPropertyResource(StyledTextComponent.strings[10], StyledTextComponent.strings[6]));
        }
        this.pane = new StyledTextPane(this, resourceContainer);
        this.pane.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());
        // The kit is set before the document, and onConfigure later casts getEditorKit() back to
        // StyledTextEditorKit.
        this.pane.setEditorKit(styledTextEditorKit);
        this.pane.setDocument(document);
    }
    
    /**
     * Shortens the document to the length of the strategy's output. For example, text "abc  "
     * (length 5) with output "abc" calls replace(3, 2, ""), which removes the last two characters.
     * Only the output's length is used, never its content.
     */
    private void trimWhiteSpace() {
        try {
            final String text = this.document.getText(0, this.document.getLength());
            final String string = StyledTextComponent.whiteSpace.applyStrategy(text);
            if (string != null && text != null) {
                final int n = text.length() - string.length();
                final int length = string.length();
                this.document.replace(length, n, "", null);
            }
        }
        catch (BadLocationException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Scales only a non-null, positive value by a positive factor, truncating toward zero with a
     * floor of 1. For example, 26 × 0.5 = 13, and 1 × 0.75 = 0.75 truncates to 0 and is raised to
     * 1. Null, zero, negative values, or a non-positive factor return n unchanged.
     */
    private static Integer scaleSize(final Integer n, final double n2) {
        if (n != null && n > 0 && n2 > 0.0) {
            Integer value = (int)(n * n2);
            if (value < 1) {
                value = 1;
            }
            return value;
        }
        return n;
    }
    
    /**
     * Rebuilds the whole document as plain text with one base style, then applies the stored
     * formatting bytes on top. Anything laid on earlier, highlights included, is lost by this
     * rebuild.
     */
    private void applyColorScheme(final ColorScheme colorScheme) {
        Validator.notNull(StyledTextComponent.strings[14], colorScheme);
        final StyleContext styleContext = new StyleContext();
        final Style addStyle = styleContext.addStyle(StyledTextComponent.strings[4], styleContext.getStyle(StyledTextComponent.strings[1]));
        // Same 16-point left, right and first-line indents that onConfigure sets on its base
        // style.
        StyleConstants.setLeftIndent(addStyle, 16.0f);
        StyleConstants.setRightIndent(addStyle, 16.0f);
        StyleConstants.setFirstLineIndent(addStyle, 16.0f);
        // The node's own colour is used only when the scheme is the default and the node supplied
        // one; otherwise the look-and-feel colour wins.
        final Color color = (this.foreground == null || !colorScheme.isDefault()) ? this.lookAndFeel.getForegroundColor() : this.foreground;
        StyleConstants.setForeground(addStyle, color);
        final Color color2 = (this.background == null || !colorScheme.isDefault()) ? this.lookAndFeel.getBackgroundColor() : this.background;
        StyleConstants.setBackground(addStyle, color2);
        // The pane's colours are copied from the style so that areas not covered by text match it.
        this.pane.setForeground(StyleConstants.getForeground(addStyle));
        this.pane.setBackground(StyleConstants.getBackground(addStyle));
        try {
            // Removing everything first means repeated calls never duplicate the text.
            this.document.remove(0, this.document.getLength());
            this.document.insertString(0, this.text, addStyle);
        }
        catch (BadLocationException ex) {
            throw new RuntimeException(StyledTextComponent.strings[15], ex);
        }
        // On the default scheme the node's foreground goes through unchanged (possibly null) with
        // no background override. On other schemes both scheme colours are forced.
        this.formatting.applyFormatting(this.textFormatting, this.document, color, colorScheme.isDefault() ? this.foreground : color, colorScheme.isDefault() ? null : color2, false, this.getComponentOrientation().isLeftToRight());
        this.document.applyZoomFactor(null);
    }
    
    @Override
    public Integer findSlice(final int n, final int n2) {
        final Rectangle bounds = this.pane.getBounds();
        final Point point = new Point(bounds.x, n);
        // The probe point sits at the pane's left edge, so n must lie within the pane's vertical
        // bounds.
        if (!bounds.contains(point)) {
            throw new IllegalArgumentException(StyledTextComponent.strings[12] + point + StyledTextComponent.strings[13] + bounds);
        }
        final int viewToModel = this.pane.viewToModel(point);
        int n3 = n;
        try {
            final Rectangle modelToView = this.pane.getUI().modelToView(this.pane, viewToModel, Position.Bias.Forward);
            if (modelToView.getHeight() > n2) {
                return null;
            }
            if (modelToView.getY() + modelToView.getHeight() > n) {
                n3 = (int)modelToView.getY();
            }
        }
        catch (BadLocationException ex) {}
        return n3;
    }
    
    public int getScaledWidth() {
        return this.width;
    }
    
    public int getScaledHeight() {
        return this.height;
    }
    
    public StyledTextDocument getDocument() {
        return this.document;
    }
    
    @Override
    public boolean isFixedHeight() {
        return this.fixedHeight;
    }
    
    @Override
    public boolean isFixedWidth() {
        return this.fixedWidth;
    }
    
    private FontDescriptor createFontDescriptor(final ContentNode contentNode) {
        // Each font property falls back on its own to the ITEM_TEXT look-and-feel font when the
        // page node lacks that attribute.
        final ContentNode pageNode = this.findPageNode(contentNode);
        final Font font = this.lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT);
        String fontFace = (String)pageNode.getAttribute(AttributeKey.FONT_FACE);
        if (fontFace == null) {
            fontFace = font.getFontName();
        }
        Integer fontStyle = (Integer)pageNode.getAttribute(AttributeKey.FONT_STYLE);
        if (fontStyle == null) {
            fontStyle = font.getStyle();
        }
        Integer fontSize = (Integer)pageNode.getAttribute(AttributeKey.FONT_SIZE);
        if (fontSize == null) {
            fontSize = font.getSize();
        }
        return new FontDescriptor(fontFace, fontStyle, fontSize);
    }
    
    @Override
    protected void onApply(final ColorSchemeHolder colorSchemeHolder) {
        final boolean checked = BaseInputComponent.checked;
        super.onApply(colorSchemeHolder);
        this.applyColorScheme(colorSchemeHolder.getColorScheme());
        // Iterates over a copy, because onApply(HighlightDecoration) adds to this.highlights
        // during the loop.
        final Iterator<HighlightDecoration> iterator = new HashSet<HighlightDecoration>(this.highlights).iterator();
        while (iterator.hasNext()) {
            this.onApply(iterator.next());
            if (checked) {
                return;
            }
            if (checked) {
                break;
            }
        }
        this.pane.validate();
    }
    
    @Override
    protected void onApply(final HighlightDecoration highlightDecoration) {
        super.onApply(highlightDecoration);
        final boolean defaultScheme = this.lookAndFeel.getColorScheme().isDefault();
        final Color highlightColor = this.lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND);
        if (highlightDecoration.getSysNodeName().equalsIgnoreCase(this.pane.getName())) {
            this.highlights.add(highlightDecoration);
            // The decoration's own colour is used on the default scheme; any other scheme uses its
            // HIGHLIGHT_BACKGROUND colour.
            this.document.applyHighlightBackgroundColorDecoration(highlightDecoration.getStartPos(), highlightDecoration.getLength(), defaultScheme ? highlightDecoration.getBackgroundColor() : highlightColor);
        }
        this.pane.validate();
    }
    
    @Override
    protected void onApply(final BorderSetting borderSetting) {
        super.onApply(borderSetting);
    }
    
    @Override
    protected void onApply(final MediaHolder mediaHolder) {
        super.onApply(mediaHolder);
        this.formatting.setMedia(mediaHolder.getMedia());
        // Media is pushed to both the formatting helper and the document, and the helper's zoom
        // factor is cleared to null.
        this.formatting.setZoomFactor(null);
        this.document.setMedia(mediaHolder.getMedia());
        this.document.applyZoomFactor(null);
    }
    
    @Override
    protected void onApply(final AntiAliasEvent antiAliasEvent) {
        super.onApply(antiAliasEvent);
        this.pane.setAntiAliasingEnabled(antiAliasEvent.isEnabled());
    }
    
    @Override
    protected void onApply(final ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);
        final double factor = zoomLevel.getFactor();
        this.formatting.setZoomFactor(new ZoomFactor((float)factor));
        this.document.setZoomFactor(factor);
        final Integer scaleSize = scaleSize(this.widthAttribute, factor);
        final Integer scaleSize2 = scaleSize(this.heightAttribute, factor);
        final Integer scaleSize3 = scaleSize(this.minWidthAttribute, factor);
        final Integer scaleSize4 = scaleSize(this.minHeightAttribute, factor);
        this.width = ((scaleSize == null) ? ((scaleSize3 == null) ? scaleSize(26, zoomLevel.getFactor()) : scaleSize3) : scaleSize);
        this.height = ((scaleSize2 == null) ? ((scaleSize4 == null) ? scaleSize(1, zoomLevel.getFactor()) : scaleSize4) : scaleSize2);
        this.document.applyZoomFactor(null);
        // updateUI makes the pane pick up the new scaled sizes and zoom.
        this.pane.updateUI();
    }
    
    @Override
    protected void onApply(final BuildFlags buildFlags) {
        super.onApply(buildFlags);
        // The listener is registered before the style change so that the setCharacterAttributes
        // edit is recorded and onRevert can undo it.
        this.document.addUndoableEditListener(this.undoManager);
        final Style addStyle = this.document.addStyle(StyledTextComponent.strings[0], null);
        StyleConstants.setForeground(addStyle, buildFlags.getColor());
        // With replace false, the flag colour is merged over the whole document's existing
        // character attributes instead of replacing them.
        this.document.setCharacterAttributes(0, this.document.getLength(), addStyle, false);
    }
    
    @Override
    protected void onConfigure(final ContentNode contentNode) {
        final boolean g = BaseInputComponent.checked;
        // The node must be non-null, of type TEXT, and carry a non-null TEXT attribute; otherwise
        // Validator rejects it.
        Validator.notNull(StyledTextComponent.strings[5], contentNode);
        Validator.isEqual(StyledTextComponent.strings[3], NodeType.TEXT, contentNode.getContentType());
        this.text = (String)contentNode.getAttribute(AttributeKey.TEXT);
        Validator.notNull(StyledTextComponent.strings[2], this.text);
        this.widthAttribute = (Integer)contentNode.getAttribute(AttributeKey.WIDTH);
        this.minWidthAttribute = (Integer)contentNode.getAttribute(AttributeKey.MIN_WIDTH);
        this.heightAttribute = (Integer)contentNode.getAttribute(AttributeKey.HEIGHT);
        this.minHeightAttribute = (Integer)contentNode.getAttribute(AttributeKey.MIN_HEIGHT);
        this.fixedHeight = (this.heightAttribute != null);
        this.fixedWidth = (this.widthAttribute != null);
        // Uses the current look-and-feel zoom, so sizes are already scaled before any ZoomLevel
        // event arrives.
        final double factor = this.lookAndFeel.getZoomLevel().getFactor();
        final Integer scaleSize = scaleSize(this.widthAttribute, factor);
        final Integer scaleSize2 = scaleSize(this.heightAttribute, factor);
        final Integer scaleSize3 = scaleSize(this.minWidthAttribute, factor);
        final Integer scaleSize4 = scaleSize(this.minHeightAttribute, factor);
        this.width = ((scaleSize == null) ? ((scaleSize3 == null) ? scaleSize(26, factor) : scaleSize3) : scaleSize);
        this.height = ((scaleSize2 == null) ? ((scaleSize4 == null) ? scaleSize(1, factor) : scaleSize4) : scaleSize2);
        this.pane.setName(contentNode.getName());
        this.formatting.setDefaultFont(this.createFontDescriptor(contentNode));
        this.document.setDefaultFont(this.createFontDescriptor(contentNode));
        final StyleContext styleContext = new StyleContext();
        final Style addStyle = styleContext.addStyle(StyledTextComponent.strings[4], styleContext.getStyle(StyledTextComponent.strings[1]));
        StyleConstants.setLeftIndent(addStyle, 16.0f);
        StyleConstants.setRightIndent(addStyle, 16.0f);
        StyleConstants.setFirstLineIndent(addStyle, 16.0f);
        StyleConstants.setFontFamily(addStyle, this.lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).getName());
        StyleConstants.setFontSize(addStyle, this.lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).getSize());
        StyleConstants.setItalic(addStyle, this.lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).isItalic());
        StyleConstants.setBold(addStyle, this.lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT).isBold());
        this.foreground = (Color)contentNode.getAttribute(AttributeKey.FORE_COLOR);
        Color foreground = this.foreground;
        if (foreground == null) {
            foreground = this.lookAndFeel.getForegroundColor();
        }
        StyleConstants.setForeground(addStyle, foreground);
        this.background = (Color)contentNode.getAttribute(AttributeKey.BACKGROUND_COLOR);
        Color background = this.background;
        if (background == null) {
            background = this.lookAndFeel.getBackgroundColor();
        }
        StyleConstants.setBackground(addStyle, background);
        try {
            // This insert at the end is followed by applyColorScheme, which clears the document
            // and reinserts the text.
            this.document.insertString(this.document.getLength(), this.text, addStyle);
            this.formatting.setZoomFactor(new ZoomFactor((float)factor));
            this.document.setZoomFactor(factor);
            this.document.setMedia(Media.TARGET_SCREEN);
            // Must be read before the applyColorScheme call below, which passes these bytes to the
            // formatting helper.
            this.textFormatting = (byte[])(Object)contentNode.getAttribute(AttributeKey.TEXT_FORMATTING);
        }
        catch (BadLocationException ex) {
            throw new RuntimeException(ex);
        }
        final Integer[] array = (Integer[])contentNode.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
        // Page component indexes are optional and go to the editor kit only when present.
        if (array != null) {
            ((StyledTextEditorKit)this.pane.getEditorKit()).setPageComponentIndices(array);
        }
        this.pane.setFocusable(true);
        this.pane.setEnabled(true);
        // Focusable and enabled but not editable, so text can receive focus but not be changed.
        this.pane.setEditable(false);
        this.applyColorScheme(this.lookAndFeel.getColorScheme());
        // Trimming runs last so it works on the text as rebuilt by applyColorScheme.
        this.trimWhiteSpace();
        if (Event.flag != 0) {
            BaseInputComponent.checked = !g;
        }
    }
    
    @Override
    protected JComponent createComponent() {
        return this.pane;
    }
    
    @Override
    protected void onRelease() {
        // The field is replaced with a new empty document, and construction errors are ignored.
        super.onRelease();
        try {
            this.document = new StyledTextDocument("");
        }
        catch (IOException | BadLocationException ex) {}
    }
    
    @Override
    protected void onRevert(final BuildFlags buildFlags) {
        super.onRevert(buildFlags);
        // The listener is removed before undoing, so the undo itself is not recorded. canUndo
        // guards the case where no edit was ever recorded.
        this.document.removeStyle(StyledTextComponent.strings[0]);
        this.document.removeUndoableEditListener(this.undoManager);
        if (this.undoManager.canUndo()) {
            this.undoManager.undo();
        }
    }
    
    static {
        // Each table entry is run through decode once, and the results serve as validation labels,
        // style names and messages throughout the class.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[16];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }
    
    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys chosen by its index modulo 5. Applying the
        // same pass twice restores the input.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}
