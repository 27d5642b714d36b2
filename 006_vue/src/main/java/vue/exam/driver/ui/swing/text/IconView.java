/*
 * Renders an image stored in a text element's icon attribute as an inline view. The constructor
 * reads the element's alignment code, optional width and height and the document's media, then
 * loads a DPI-adjusted icon. getPreferredSpan uses the configured size when it is positive, and
 * paint shifts the icon to sit centred in it. Vertical alignment goes through
 * AlignmentHelper.computeAlignment, which inspects sibling views of the same parent. Every insert,
 * change or remove update refreshes the border color from a named document style, and paint raises
 * the shared JustifiedParagraphView.paintCount when Event.flag is nonzero, which changes later
 * alignment results.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.core.ui.util.Media;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import vue.exam.core.state.Event;

public class IconView extends View {

	/**
	 * Drawn at its own pixel size; the configured width and height only size the view and shift
	 * the image inside it.
	 */
	private final ImageIcon icon;

	/**
	 * Optional configured width; null or a non-positive value makes the preferred span fall back
	 * to the icon width.
	 */
	private final Integer width;

	private final Integer height;

	/**
	 * Border color, null when no border is drawn; assigned only by updateForeground.
	 */
	private Color foreground;

	/**
	 * Base fraction handed to AlignmentHelper.computeAlignment, fixed when the view is built.
	 */
	private final float alignment;

	private static final String[] STRINGS;

	/**
	 * @param element
	 *            Element,
	 */
	public IconView(Element element) {
		super(element);
		int paintCount = JustifiedParagraphView.paintCount;
		// Same mapping as AlignmentHelper.alignmentFor: entry 1 gives 0.0 and entry 2 gives 0.425
		// while paintCount is zero, and everything else gives 1.0.
		switch (AlignmentWordMap.switchMap[FormattingControlWord.fromShort(
				(Short) element.getAttributes().getAttribute(STRINGS[1]))
				.ordinal()]) {
		case 1:
			alignment = paintCount == 0 ? 0.0f : 1.0f;
			break;

		case 2:
			alignment = paintCount == 0 ? 0.425f : 1.0f;
			break;

		default:
			alignment = 1.0f;
			break;
		}

		width = (Integer) element.getAttributes().getAttribute(STRINGS[3]);
		height = (Integer) element.getAttributes().getAttribute(STRINGS[2]);
		Document document = element.getDocument();
		Media media = null;
		// Media comes from a StyledTextDocument; any other document, or a nonzero paintCount, uses
		// the default screen media.
		if (document != null && document instanceof StyledTextDocument) {
			StyledTextDocument styledDocument = (StyledTextDocument) document;
			media = styledDocument.getMedia();
			if (paintCount != 0)
				media = Media.DEFAULT_SCREEN;
		} else {
			media = Media.DEFAULT_SCREEN;
		}

		// The element's icon attribute must be an ImageIcon for this cast to succeed.
		icon = UserInterfaceUtilities
				.getDPIAdjustedImageIcon((ImageIcon) StyleConstants
						.getIcon(element.getAttributes()), media);
	}

	/**
	 * @param axis
	 *            int
	 * @return float
	 */
	@Override
	public float getAlignment(int axis) {
		// Only the vertical axis is customised. The icon height is the divisor, so for base 0.0 a
		// sibling extent equal to the icon height gives 1.0.
		return 1 != axis ? super.getAlignment(axis) : AlignmentHelper
				.computeAlignment(alignment, this, icon.getIconHeight());
	}

	/**
	 * @param axis
	 *            int
	 * @return float
	 */
	@Override
	public float getPreferredSpan(int axis) {
		switch (axis) {
		case X_AXIS:
			// Example: with a 64-pixel icon, a missing or zero width gives 64, while a width of
			// 100 gives 100.
			return width == null || width.intValue() <= 0 ? (float) icon
					.getIconWidth() : (float) width.intValue();

		case Y_AXIS:
			return height == null || height.intValue() <= 0 ? (float) icon
					.getIconHeight() : (float) height.intValue();

		default:
			// Any axis other than X or Y is rejected, with the bad value appended to the message.
			throw new IllegalArgumentException(STRINGS[5] + axis);
		}
	}

	/**
	 * @param document
	 *            DocumentEvent,
	 * @param shape
	 *            Shape,
	 * @param f
	 *            ViewFactory
	 */
	@Override
	public void insertUpdate(DocumentEvent document, Shape shape, ViewFactory f) {
		super.insertUpdate(document, shape, f);
		updateForeground(document);
	}

	/**
	 * @param pos
	 *            int,
	 * @param a
	 *            Shape,
	 * @param b
	 *            Position.Bias
	 * @return Shape
	 * @throws BadLocationException
	 *             when BadLocationException
	 */
	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b)
			throws BadLocationException {
		int startOffset = getStartOffset();
		int endOffset = getEndOffset();
		// Both ends are inclusive, because the end offset is a valid caret position after the
		// image.
		if (pos < startOffset || pos > endOffset)
			throw new BadLocationException(pos
					+ STRINGS[0] + startOffset + ','
					+ endOffset, pos);
		Rectangle view = a.getBounds();
		// The caret is a zero-width rectangle at the left edge, or at the right edge for the end
		// offset.
		if (pos == endOffset)
			view.x += view.width;
		view.width = 0;
		return view;
	}

	/**
	 * @param x
	 *            float,
	 * @param y
	 *            float,
	 * @param a
	 *            Shape,
	 * @param fillInBias
	 *            Position.Bias[]
	 * @return int
	 */
	@Override
	public int viewToModel(float x, float y, Shape a, Position.Bias fillInBias[]) {
		// The allocation must be a Rectangle. Example: with x 10 and width 40, points left of 30
		// map to the start offset with forward bias, and all others map to the end offset with
		// backward bias.
		Rectangle rectangle = (Rectangle) a;
		if (x < rectangle.x + (rectangle.width >> 1)) {
			fillInBias[0] = Position.Bias.Forward;
			return getStartOffset();
		} else {
			fillInBias[0] = Position.Bias.Backward;
			return getEndOffset();
		}
	}

	/**
	 * @param document
	 *            DocumentEvent,
	 * @param shape
	 *            Shape,
	 * @param f
	 *            ViewFactory
	 */
	@Override
	public void changedUpdate(DocumentEvent document, Shape shape,
			ViewFactory f) {
		super.changedUpdate(document, shape, f);
		updateForeground(document);
	}

	/**
	 * @param foreground
	 *            Color,
	 * @param g
	 *            Graphics,
	 * @param x
	 *            int,
	 * @param y
	 *            int,
	 * @param w
	 *            int,
	 * @param h
	 *            int
	 */
	private static void drawBorder(Color foreground, Graphics g, int x, int y,
			int w, int h) {
		// A null color means no border is drawn.
		if (foreground != null) {
			g.setColor(foreground);
			g.drawRect(x, y, w, h);
		}
	}

	/**
	 * Method alignIcon.
	 * 
	 * @param width
	 *            Integer,
	 * @param height
	 *            Integer,
	 * @param iconWidth
	 *            Integer,
	 * @param iconHeight
	 *            Integer,
	 * @param rect
	 *            Rectangle
	 */
	private static void alignIcon(Integer width, Integer height,
			Integer iconWidth, Integer iconHeight, Rectangle rect) {
		int paintCount = JustifiedParagraphView.paintCount;
		// Centres the icon in the configured box using integer division. Example: width 100 and a
		// 60-pixel icon move x by 20, and a box smaller than the icon gives a negative shift.
		// While paintCount is zero only the first matching case runs.
		if (width != null && height != null) {
			rect.x = rect.x + (width.intValue() - iconWidth.intValue()) / 2;
			rect.y = rect.y + (height.intValue() - iconHeight.intValue()) / 2;
			if (paintCount == 0)
				return;
		}
		if (width != null) {
			rect.x = rect.x + (width.intValue() - iconWidth.intValue()) / 2;
			if (paintCount == 0)
				return;
		}
		if (height != null)
			rect.y = rect.y + (height.intValue() - iconHeight.intValue()) / 2;
	}

	/**
	 * @param g
	 *            Graphics,
	 * @param allocation
	 *            Shape
	 */
	@Override
	public void paint(Graphics g, Shape allocation) {
		Rectangle rect = allocation instanceof Rectangle ? (Rectangle) allocation
				: allocation.getBounds();
		// The clip is narrowed to the allocation only when one exists, and it is restored
		// afterwards so later painting is unaffected.
		Rectangle clipRect = g.getClipBounds();
		if (clipRect != null) {
			g.clipRect(rect.x, rect.y, rect.width, rect.height);
		}
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		// alignIcon moves rect in place, so when the allocation is itself a Rectangle, that object
		// is changed.
		alignIcon(width, height, Integer.valueOf(w), Integer.valueOf(h), rect);
		g.drawImage(icon.getImage(), rect.x, rect.y, w, h,
				icon.getImageObserver());
		// The border is one pixel smaller than the image because drawRect covers w+1 by h+1
		// pixels.
		drawBorder(foreground, g, rect.x, rect.y, w - 1, h - 1);
		if (clipRect != null) {
			g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
		}
		// This counter is read by the alignment code in this package, which takes other branches
		// once it is nonzero.
		if (Event.flag != 0)
			JustifiedParagraphView.paintCount++;
	}

	/**
	 * @param document
	 *            DocumentEvent,
	 * @param shape
	 *            Shape,
	 * @param f
	 *            ViewFactory
	 */
	@Override
	public void removeUpdate(DocumentEvent document, Shape shape, ViewFactory f) {
		super.removeUpdate(document, shape, f);
		updateForeground(document);
	}

	/**
	 * @param document
	 *            DocumentEvent
	 */
	private void updateForeground(DocumentEvent document) {
		// Looks up a named style in a StyledDocument and takes its Foreground color, or null when
		// the style is absent. Other document types leave the color unchanged.
		Document d = document.getDocument();
		if (d instanceof StyledDocument) {
			StyledDocument doc = (StyledDocument) d;
			AttributeSet element = doc.getStyle(STRINGS[4]);
			foreground = element == null ? null : (Color) element
					.getAttribute(StyleConstants.Foreground);
		}
	}

	static {
		// Builds the attribute, style and message strings by XORing each character with a key that
		// repeats every five positions.
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int position = 0; position < encoded.length; position++) {
			char[] c = encoded[position].toCharArray();
			int length = c.length;
			int index = 0;
			boolean decode = length <= 1;
			while (true) {
				if (decode) {
					int key;
					switch (index % 5) {
					case 0:
						key = 33;
						break;

					case 1:
						key = 83;
						break;

					case 2:
						key = 19;
						break;

					case 3:
						key = 96;
						break;

					default:
						key = 66;
						break;
					}
					c[index] = (char) (c[index] ^ key);
					index++;
				}
				if (length <= index) {
					break;
				}
				decode = true;
			}
			decoded[position] = new String(c).intern();
		}
		STRINGS = decoded;
	}
}
