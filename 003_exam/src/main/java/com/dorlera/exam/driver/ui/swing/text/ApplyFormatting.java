/*
 * Decodes a binary formatting stream of short control words with typed payloads and applies it to
 * a Swing DefaultStyledDocument. The public applyFormatting loop reads one section word at a time
 * and hands the stream to a reader that consumes that section's payload. The character and
 * paragraph formatting readers define named styles ("c.N" and "p.N"), and the run and paragraph
 * descriptor readers later look those styles up by name, so the formatting sections must come
 * first. Image, math, object and script readers insert content at positions shifted by a running
 * offset that only image descriptors advance. After the stream ends, overriding colors and
 * monospaced special characters are applied to the whole document.
 */
package com.dorlera.exam.driver.ui.swing.text;

import com.dorlera.core.ui.util.Media;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.core.script.GroovyCompiler;
import com.dorlera.exam.driver.ui.swing.text.image.ImageResolver;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.commons.lang.StringUtils;
import org.codehaus.groovy.control.CompilationFailedException;

import vue.exam.core.content.ExamStoreException;
import vue.exam.driver.ui.swing.text.FormattingControlWord;
import vue.exam.driver.ui.swing.text.html.StyledTextHTMLDocument;
import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

/**
 * Holds the rendering settings (default font, media, zoom) and collaborators that the instance
 * applyFormatting overload forwards to the static decoder on each call.
 */
public class ApplyFormatting {

	/**
	 * Characters that formatSpecialCharacters searches for in the finished text; each occurrence
	 * is given the "monospaced" font family.
	 */
	private static final List<Character> SPECIAL_CHARACTERS = new ArrayList<Character>();

	/**
	 * Consulted only when the os.name system property contains "xp"; each occurrence of a key is
	 * swapped for its mapped character.
	 */
	private static final Map<Character, Character> SPECIAL_CHARACTER_REPLACEMENT;

	static {
		// characters rendered with a monospaced font
		SPECIAL_CHARACTERS.add((char) 150);
		SPECIAL_CHARACTERS.add((char) 8209);
		SPECIAL_CHARACTERS.add((char) 8210);
		SPECIAL_CHARACTERS.add((char) 8211);
		SPECIAL_CHARACTERS.add((char) 8226);
		SPECIAL_CHARACTERS.add((char) 8594);
		SPECIAL_CHARACTERS.add((char) 8804);
		SPECIAL_CHARACTERS.add((char) 8805);

		// replacements applied on Windows XP
		SPECIAL_CHARACTER_REPLACEMENT = new HashMap<Character, Character>();

		// The key is also in SPECIAL_CHARACTERS, which matters because formatSpecialCharacters
		// only looks in this map for characters taken from that list.
		SPECIAL_CHARACTER_REPLACEMENT.put((char) 150, (char) 8722);
	}

	/**
	 * Evaluates the script descriptors' source when the instance overload is used.
	 */
	private final GroovyCompiler groovyCompiler;

	/**
	 * Turns an image descriptor's source string into an ImageIcon.
	 */
	private final ImageResolver imageResolver;

	/**
	 * Not set by the constructor, so it stays null until setDefaultFont is called; while it is
	 * null, readCharacterFormatting adds no font attributes to "DefaultStyle".
	 */
	private FontDescriptor defaultFont;

	/**
	 * Supplies the DPI used to adjust font sizes and to scale indents and tab stops.
	 */
	private Media media;

	/**
	 * Starts at 1.0F, so sizes and images are not zoomed until a different factor is set.
	 */
	private ZoomFactor zoomFactor;

	public ApplyFormatting(GroovyCompiler groovyCompiler, ImageResolver imageResolver) {
		media = Media.TARGET_SCREEN;
		zoomFactor = new ZoomFactor(1.0F);
		this.groovyCompiler = groovyCompiler;
		this.imageResolver = imageResolver;
	}

	public FontDescriptor getDefaultFont() {
		return defaultFont;
	}

	public void setDefaultFont(FontDescriptor defaultFont) {
		this.defaultFont = defaultFont;
	}

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	public ZoomFactor getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(ZoomFactor zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Merges a background over every character (replace flag false), so all other character
	 * attributes are kept; a null color leaves the document unchanged.
	 */
	private static void applyBackgroundColor(DefaultStyledDocument doc, Color color) {
		if (color != null) {
			MutableAttributeSet attributeSet = new SimpleAttributeSet();
			StyleConstants.setBackground(attributeSet, color);
			doc.setCharacterAttributes(0, doc.getLength(), attributeSet, false);
		}
	}

	/**
	 * Same merge as applyBackgroundColor but for the foreground. It runs after all sections, so it
	 * overrides the per-style colors set from "c.N" styles.
	 */
	private static void applyForeColor(DefaultStyledDocument doc, Color foreColor) {
		if (foreColor != null) {
			MutableAttributeSet attributeSet = new SimpleAttributeSet();
			StyleConstants.setForeground(attributeSet, foreColor);
			doc.setCharacterAttributes(0, doc.getLength(), attributeSet, false);
		}
	}

	/**
	 * Reads the current field values on each call, so setter changes take effect on the next call
	 * only.
	 */
	public void applyFormatting(byte[] formatting, DefaultStyledDocument doc, Color defaultForeColor,
			Color overridingForegroundColor, Color overridingBackgroundColor, boolean replace, boolean leftToRight) {
		applyFormatting(formatting, doc, imageResolver, defaultFont, zoomFactor, media, groovyCompiler,
				defaultForeColor, overridingForegroundColor, overridingBackgroundColor, replace, leftToRight);
	}

	/**
	 * A null array does nothing. Note the flag inversion: run and paragraph descriptors receive
	 * !replace as Swing's replace argument, so replace=false makes descriptor styles replace
	 * existing attributes, while scripts receive replace unchanged.
	 */
	public static void applyFormatting(byte[] formatting, DefaultStyledDocument doc, ImageResolver imageResolver,
			FontDescriptor defaultFont, ZoomFactor zoomFactor, Media media, GroovyCompiler interpreter,
			Color defaultForeColor, Color overridingForegroundColor, Color overridingBackgroundColor, boolean replace,
			boolean leftToRight) {
		if (formatting != null) {
			DataInputStream stream = null;
			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(formatting);
				stream = new DataInputStream(bais);
				// Positions in descriptors are relative to this offset; only IMAGE_DESCRIPTORS
				// changes it, so sections after an image section see the shifted value.
				int offset = 0;
				// Each section reader consumes its entire payload, so the next readShort always
				// lands on a section control word.
				while (stream.available() > 0) {
					short controlWord = stream.readShort();
					switch (FormattingControlWord.fromShort(controlWord)) {
						case CHARACTER_FORMATTING :
							readCharacterFormatting(doc, defaultFont, zoomFactor, defaultForeColor, media, stream);
							break;
						case RUN_DESCRIPTORS :
							readRunDescriptors(doc, offset, stream, !replace);
							break;
						case PARAGRAPH_FORMATTING :
							readParagraphFormatting(doc, media, offset, stream, leftToRight);
							break;
						case PARAGRAPH_DESCRIPTORS :
							readParagraphDescriptors(doc, offset, stream, !replace);
							break;
						case IMAGE_DESCRIPTORS :
							// readImageDescriptors returns the offset plus any alt-text characters
							// it inserted, keeping later sections aligned with the grown text.
							offset = readImageDescriptors(doc, zoomFactor, media, imageResolver, offset, stream);
							break;
						case MATH_DESCRIPTORS :
							readMathDescriptors(doc, offset, stream);
							break;
						case OBJECT_DESCRIPTORS :
							readObjectDescriptors(doc, offset, stream);
							break;
						case SCRIPT_DESCRIPTORS :
							readScriptDescriptors(doc, interpreter, offset, stream, replace);
							break;
					}
				}

				// Applied after all sections so the overrides win over the run styles' colors.
				applyForeColor(doc, overridingForegroundColor);
				applyBackgroundColor(doc, overridingBackgroundColor);

				// Runs last so it also covers text inserted by script results.
				formatSpecialCharacters(doc);
			} catch (Exception ex) {
				// Any failure is rethrown unchecked, including an EOFException from a truncated
				// stream and the IllegalStateException raised by a failing script.
				throw new RuntimeException(ex);
			} finally {
				// The stream wraps an in-memory array; closing it here keeps the reader from
				// leaking even when decoding throws.
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException ex) {
					StyledTextDocument.LOG.error("Failed to close DataInputStream", ex);
				}
			}
		}
	}

	/**
	 * Puts a script result at offset. With replace, it removes as many characters as the new text
	 * has and inserts the text with the inherited attributes only. Otherwise it replaces the
	 * one-character placeholder and then copies each character's formatting from a
	 * StyledTextDocument built from the result. For example, "ab" at offset 10 replaces position
	 * 10 and occupies 10..11.
	 */
	private static void applyScript(DefaultStyledDocument doc, GroovyCompiler groovyCompiler, int offset,
			String scriptResult, boolean replace) throws BadLocationException, IOException {
		// Captured before the placeholder is replaced, so the inserted text takes the paragraph
		// and character formatting found at that spot.
		AttributeSet inheritedAttrs = createScriptAttributes(doc, offset);
		// The text read back from this document, not the raw result string, is what gets inserted,
		// so both branches insert the same characters.
		StyledTextDocument dynDocument = new StyledTextDocument(scriptResult);
		dynDocument.getStyle("default").addAttributes(inheritedAttrs);
		String newText = dynDocument.getText(0, dynDocument.getLength());
		if (replace) {
			doc.replace(offset, newText.length(), newText, inheritedAttrs);
		} else {
			int newTextLen = newText.length();
			// Swing's replace removes one character and inserts the new text in a single call;
			// newTextLen is taken first and bounds each attribute range below.
			doc.replace(offset, 1, newText, inheritedAttrs);
			SimpleAttributeSet prevSimpleCharAtts = null;
			for (int i = 0; i < newText.length(); i++) {
				SimpleAttributeSet simpleParagraphAtts = new SimpleAttributeSet(
						dynDocument.getParagraphElement(i).getAttributes());
				// Both copies resolve to the inherited attributes, so any attribute the script's
				// formatting leaves unset falls back to the placeholder's formatting.
				simpleParagraphAtts.setResolveParent(inheritedAttrs);

				SimpleAttributeSet simpleCharAtts = new SimpleAttributeSet(
						dynDocument.getCharacterElement(i).getAttributes());
				simpleCharAtts.setResolveParent(inheritedAttrs);

				// Enumerates a copy because the loop body removes and re-adds keys on
				// simpleCharAtts itself.
				Enumeration attributeNames = simpleCharAtts.copyAttributes().getAttributeNames();

				while (attributeNames.hasMoreElements()) {
					Object attributeName = attributeNames.nextElement();
					Object attribute = simpleCharAtts.getAttribute(attributeName);
					// A Family value of "none" means the character defines no family of its own,
					// so the paragraph's Family value is used instead.
					if (attributeName.equals(StyleConstants.Family) && "none".equals(attribute)) {
						simpleCharAtts.removeAttribute(StyleConstants.Family);
						simpleCharAtts
								.addAttribute(StyleConstants.Family, simpleParagraphAtts.getAttribute(StyleConstants.Family));
					}
				}

				// Each change of attributes restyles from offset+i to the end of the inserted
				// text, and later changes overwrite the tail. Example: "abc" with only c bold sets
				// all three plain at i=0, then sets c bold at i=2.
				if (i == 0 || !simpleCharAtts.equals(prevSimpleCharAtts)) {
					doc.setCharacterAttributes(offset + i, newTextLen - i, simpleCharAtts, true);
				}

				prevSimpleCharAtts = simpleCharAtts;
			}
		}
	}

	/**
	 * Builds the attributes a script result inherits. All paragraph attributes at offset are
	 * copied first, then the character attributes that
	 * FormattingByteArrayBuilder.overwriteAttribute accepts. Since addAttribute overwrites an
	 * existing key, the character value wins when both define the same name.
	 */
	private static MutableAttributeSet createScriptAttributes(DefaultStyledDocument doc, int offset) {
		MutableAttributeSet scriptAttributes = new SimpleAttributeSet();
		AttributeSet characterAttributes = doc.getCharacterElement(offset).getAttributes();
		AttributeSet paragraphAttributes = doc.getParagraphElement(offset).getAttributes();

		for (Enumeration names = paragraphAttributes.getAttributeNames(); names.hasMoreElements();) {
			Object name = names.nextElement();
			scriptAttributes.addAttribute(name, paragraphAttributes.getAttribute(name));
		}

		for (Enumeration names = characterAttributes.getAttributeNames(); names.hasMoreElements();) {
			Object name = names.nextElement();
			if (FormattingByteArrayBuilder.overwriteAttribute(name)) {
				scriptAttributes.addAttribute(name, characterAttributes.getAttribute(name));
			}
		}

		return scriptAttributes;
	}

	/**
	 * A null result is logged and becomes the literal text "ERROR", which is then inserted like
	 * any other result. Failures are logged with newlines replaced so that the source stays on one
	 * log line, and are rethrown as IllegalStateException.
	 */
	private static String evaluateScript(GroovyCompiler groovyCompiler, String source) {
		try {
			Object interpreted = groovyCompiler.evaluate(source);

			if (interpreted == null) {
				StyledTextDocument.LOG.error("Scripting exception, the script evaluation returned null");
				StyledTextDocument.LOG.error(source.replaceAll("\n", " <new line> "));
			}

			String result = interpreted == null ? "ERROR" : interpreted.toString();
			return result;
		} catch (CompilationFailedException ex) {
			StyledTextDocument.LOG.error("Scripting exception, the script evaluation returned error");
			StyledTextDocument.LOG.error(source.replaceAll("\n", " <new line> "));
			throw new IllegalStateException(ex);
		} catch (Exception ex) {
			StyledTextDocument.LOG.error("Scripting exception, the script evaluation returned error");
			StyledTextDocument.LOG.error(source.replaceAll("\n", " <new line> "));
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * For each listed character it takes a snapshot of the text and restyles every occurrence with
	 * "monospaced", copying the existing attributes so that the full replace keeps them. The XP
	 * replacement swaps one character for one character, so the positions found in the snapshot
	 * still match the document.
	 */
	private static void formatSpecialCharacters(DefaultStyledDocument doc) throws BadLocationException {
		// Matching is case-insensitive because the property is lowercased before the "xp" test.
		String osName = System.getProperty("os.name").toLowerCase();
		final boolean isXP = osName.contains("xp");
		for (Character c : SPECIAL_CHARACTERS) {
			String temp = doc.getText(0, doc.getLength());
			int position = temp.indexOf(c);
			while (position >= 0) {
				MutableAttributeSet attributeSet = new SimpleAttributeSet(doc.getCharacterElement(position)
						.getAttributes()
						.copyAttributes());
				StyleConstants.setFontFamily(attributeSet, "monospaced");
				doc.setCharacterAttributes(position, 1, attributeSet, true);

				if (isXP && SPECIAL_CHARACTER_REPLACEMENT.containsKey(c)) {
					String toReplace = SPECIAL_CHARACTER_REPLACEMENT.get(c) + "";
					doc.replace(position, 1, toReplace, attributeSet);
				}

				position = temp.indexOf(c, position + 1);
			}
		}
	}

	/**
	 * Places an image and reports how many characters it added. If a screen reader is flagged and
	 * the icon has a description, it inserts the description and returns its length. Otherwise it
	 * replaces length characters with a single space and returns 0. Either way, the document's
	 * non-rendered counter grows: a description "chart" adds 5 + 1 = 6, and a space adds 1.
	 */
	protected static int insertImage(@Nonnull AbstractDocument doc, int position, int length, @Nonnull ImageIcon image,
			@Nullable AttributeSet imageAttributes) throws BadLocationException {
		String description = image.getDescription();
		// The counter is a document property that accumulates across calls; the first image finds
		// it absent and starts from 0.
		Integer nonRendered = (Integer) doc.getProperty(StyledTextConstants.IMAGE_NON_RENDERED_KEY);

		if (nonRendered == null) {
			nonRendered = new Integer(0);
		}

		// If a screen reader is present, insert the image "alt" text if available.
		boolean insertAlt = Boolean.valueOf(System.getProperty("javax.accessibility.screen_reader_present"));

		if (insertAlt && !StringUtils.isEmpty(description)) {
			doc.insertString(position, description, imageAttributes);
			// The description is inserted without removing the placeholder range, which is why the
			// caller must add the returned length to its offset.
			doc.putProperty(StyledTextConstants.IMAGE_NON_RENDERED_KEY, nonRendered + description.length()
					+ " ".length());

			return description.length();
		}

		doc.replace(position, length, " ", imageAttributes);
		doc.putProperty(StyledTextConstants.IMAGE_NON_RENDERED_KEY, nonRendered + " ".length());

		return 0;
	}

	/**
	 * Creates "DefaultStyle" only when the document lacks it, so the default font is applied once
	 * per document. It then defines "c.0" to "c.(count-1)" as children of that style. Existing
	 * "c.N" styles are reused, so attributes from an earlier call remain unless they are
	 * overwritten. Each style's control words end at END.
	 */
	private static void readCharacterFormatting(DefaultStyledDocument doc, FontDescriptor defaultFont,
			ZoomFactor zoomFactor, Color defaultColor, Media media, DataInputStream stream) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null:stream");
		}

		Style defaultStyle = doc.getStyle("DefaultStyle");

		if (defaultStyle == null) {
			defaultStyle = doc.addStyle("DefaultStyle", null);
			if (defaultFont != null) {
				if (defaultStyle.getAttribute(StyleConstants.FontFamily) == null) {
					StyleConstants.setFontFamily(defaultStyle, defaultFont.getFace().toLowerCase());
				}
				if (defaultStyle.getAttribute(StyleConstants.FontSize) == null) {
					int trueUnadjustedFontSize = defaultFont.getSize();
					defaultStyle.addAttribute("unadjusted_font_size", trueUnadjustedFontSize);
					// Stores the raw size under "unadjusted_font_size" and sets the displayed size
					// to the zoomed size adjusted for the media DPI.
					StyleConstants.setFontSize(defaultStyle, UserInterfaceUtilities.getDPIAdjustedFontSize(zoomFactor
							.apply(defaultFont.getSize()), media.getDPI()));
				}
				if (defaultStyle.getAttribute(StyleConstants.Italic) == null && defaultFont.isItalic()) {
					StyleConstants.setItalic(defaultStyle, defaultFont.isItalic());
				}
				if (defaultStyle.getAttribute(StyleConstants.Bold) == null && defaultFont.isBold()) {
					StyleConstants.setBold(defaultStyle, defaultFont.isBold());
				}
			}
		}

		// The count is read as a signed short, so it is at most 32767 styles.
		int count = stream.readShort();
		for (int i = 0; i < count; i++) {
			Integer trueUnadjustedFontSize = null;
			String name = "c." + i;
			Style currentStyle = doc.getStyle(name);
			if (currentStyle == null) {
				currentStyle = doc.addStyle(name, defaultStyle);
			}

			// Set before the style's control words, so a CF_COLOR later in the same style
			// overrides the default color.
			StyleConstants.setForeground(currentStyle, defaultColor);

			short cword;
			while ((cword = stream.readShort()) != FormattingControlWord.END.asShort()) {
				int intData;

				switch (FormattingControlWord.fromShort(cword)) {
					// These words carry no payload and need no action.
					case CHARACTER_FORMAT :
					case CF_FAMILY :
						break;
					case CF_BOLD :
						StyleConstants.setBold(currentStyle, true);
						break;
					case CF_COLOR :
						intData = stream.readInt();
						StyleConstants.setForeground(currentStyle, new Color(intData));
						break;
					case CF_FONT :
						// A float precedes every string payload in this format; it is read and
						// discarded to keep the stream aligned.
						stream.readFloat();
						String stringData = stream.readUTF();
						StyleConstants.setFontFamily(currentStyle, stringData);
						break;
					case CF_HIGHLIGHT :
						intData = stream.readInt();
						StyleConstants.setBackground(currentStyle, new Color(intData));
						break;
					case CF_ITALIC :
						StyleConstants.setItalic(currentStyle, true);
						break;
					case CF_SIZE :
						intData = stream.readInt();
						// Remembered so that a CF_SUB or CF_SUPER later in the same style derives
						// its size from this one.
						trueUnadjustedFontSize = intData;
						currentStyle.addAttribute("unadjusted_font_size", trueUnadjustedFontSize);
						StyleConstants.setFontSize(currentStyle, UserInterfaceUtilities.getDPIAdjustedFontSize(zoomFactor
								.apply(intData), media.getDPI()));
						break;
					case CF_STRIKE :
						StyleConstants.setStrikeThrough(currentStyle, true);
						break;
					case CF_SUB :
						// The subscript size is three points below the style's size or the default
						// font size. For example, 12 becomes 9, which is stored unadjusted and
						// then zoomed and DPI-adjusted. Because the size is derived when CF_SUB is
						// read, a CF_SIZE appearing after it replaces the reduced size.
						int subSize = (trueUnadjustedFontSize == null ? defaultFont.getSize() : trueUnadjustedFontSize) - 3;
						currentStyle.addAttribute("unadjusted_font_size", subSize);
						StyleConstants.setFontSize(currentStyle, UserInterfaceUtilities.getDPIAdjustedFontSize(zoomFactor
								.apply(subSize), media.getDPI()));
						StyleConstants.setSubscript(currentStyle, true);
						break;
					case CF_SUPER :
						int supSize = (trueUnadjustedFontSize == null ? defaultFont.getSize() : trueUnadjustedFontSize) - 3;
						currentStyle.addAttribute("unadjusted_font_size", supSize);
						StyleConstants.setFontSize(currentStyle, UserInterfaceUtilities.getDPIAdjustedFontSize(zoomFactor
								.apply(supSize), media.getDPI()));
						StyleConstants.setSuperscript(currentStyle, true);
						break;
					case CF_UNDERLINE :
						StyleConstants.setUnderline(currentStyle, true);
						break;
					case END :
						trueUnadjustedFontSize = null;
						break;
					default :
						throw new IllegalArgumentException("Unrecognized control word");
				}
			}
		}
	}

	/**
	 * Each descriptor is a list of fields ending in END. The image is built when the word after a
	 * field is END, so an empty descriptor inserts nothing. Insert positions are start plus a
	 * running offset that grows by each inserted alt text, and the updated offset is returned to
	 * the caller.
	 */
	private static int readImageDescriptors(DefaultStyledDocument doc, ZoomFactor zoomFactor, Media media,
			ImageResolver imageResolver, int initialOffset, DataInputStream stream)
			throws BadLocationException, ExamStoreException, IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null: stream");
		}

		int count = stream.readShort();
		// Starts at the caller's offset, so images shift by the alt text inserted in earlier image
		// sections too.
		int currentOffset = initialOffset;

		for (int i = 0; i < count; i++) {
			short cword = stream.readShort();
			float start = 0;
			float end = 0;
			String source = "";
			int width = 0;
			int height = 0;
			MutableAttributeSet imageAttributes = new SimpleAttributeSet();

			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case IMAGE_DESCRIPTOR :
						break;
					case IMAGE_START :
						start = stream.readFloat();
						break;
					case IMAGE_END :
						end = stream.readFloat();
						break;
					case IMAGE_ALIGNMENT :
						short alignment = stream.readShort();
						imageAttributes.addAttribute("align", alignment);
						break;
					case IMAGE_SOURCE :
						stream.readFloat();
						source = stream.readUTF();
						break;
					case WIDTH :
						width = stream.readInt();
						imageAttributes.addAttribute("unadjusted_width", width);
						// The raw size is kept for reference, while the "width" and "height"
						// attributes hold the zoomed values.
						imageAttributes.addAttribute("width", zoomFactor.apply(width));
						break;
					case HEIGHT :
						height = stream.readInt();
						imageAttributes.addAttribute("unadjusted_height", height);
						imageAttributes.addAttribute("height", zoomFactor.apply(height));
						break;
					default :
						throw new IllegalArgumentException("Unrecognized control word");
				}

				cword = stream.readShort();
				if (cword == FormattingControlWord.END.asShort()) {
					ImageIcon image = imageResolver.resolve(source);
					int iconWidth = image.getIconWidth();
					int iconHeight = image.getIconHeight();
					ImageIcon scaledImage = image;
					// Scales only when a size was requested and it differs from the icon's own
					// size. If only one side is given, the other keeps the aspect ratio: a 200x100
					// icon with width 50 gets a height of 100*50/200 = 25.
					if ((width != image.getIconWidth() || height != image.getIconHeight()) && (width > 0 || height > 0)) {
						double scaleFactor = 0.0;

						if (width > 0 && height > 0) {
							Dimension actualSize = new Dimension(iconWidth, iconHeight);
							Dimension targetSize = new Dimension(width, height);
							scaleFactor = UserInterfaceUtilities.getScaleFactor(actualSize, targetSize);
						} else if (width > 0) {
							int targetHeight = iconHeight * width / iconWidth;
							Dimension targetSize = new Dimension(width, targetHeight);
							Dimension actualSize = new Dimension(iconWidth, iconHeight);
							scaleFactor = UserInterfaceUtilities.getScaleFactor(actualSize, targetSize);
						} else if (height > 0) {
							int targetWidth = iconWidth * height / iconHeight;
							Dimension targetSize = new Dimension(targetWidth, height);
							Dimension actualSize = new Dimension(iconWidth, iconHeight);
							scaleFactor = UserInterfaceUtilities.getScaleFactor(actualSize, targetSize);
						}

						scaledImage = UserInterfaceUtilities.scaleImageIcon(image, scaleFactor);
					}

					// The unscaled icon and the zoom factor are stored in the attributes; the
					// displayed icon is the size-fitted image scaled again by the zoom.
					imageAttributes.addAttribute("unadjusted_image", image);
					StyleConstants.setIcon(imageAttributes,
							UserInterfaceUtilities.scaleImageIcon(scaledImage, zoomFactor.getFactor()));
					imageAttributes.addAttribute("zoom_factor", zoomFactor.getFactor());
					int insertion = (int) (start + currentOffset);
					// The original icon is passed so that its description supplies the alt text.
					// The range end-start, truncated to int, is the placeholder length replaced
					// when no alt text is used.
					currentOffset += insertImage(doc, insertion, (int) (end - start), image, imageAttributes);
				}
			}
		}

		return currentOffset;
	}

	/**
	 * Reads math descriptors with the same END-terminated layout. On END, the range from start to
	 * end is replaced by one placeholder character. That character carries the default component,
	 * the MathML tag, and the index and expression read from the stream.
	 */
	private static void readMathDescriptors(DefaultStyledDocument doc, int offset, DataInputStream stream)
			throws BadLocationException, IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null: stream");
		}

		int count = stream.readShort();

		for (int i = 0; i < count; i++) {
			short cword = stream.readShort();
			float start = 0.0F;
			float end = 0.0F;
			MutableAttributeSet objectAttributes = new SimpleAttributeSet();

			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case MATH_DESCRIPTOR :
						objectAttributes.addAttribute(StyledTextHTMLDocument.MATH_TAG, "MathML");
						break;
					case MATH_INDEX :
						short index = stream.readShort();
						objectAttributes.addAttribute("index", index);
						break;
					case MATH_EXPRESSION :
						stream.readFloat();
						String expression = stream.readUTF();
						objectAttributes.addAttribute("math_expression", expression);
						break;
					case MATH_START :
						start = stream.readFloat();
						break;
					case MATH_END :
						end = stream.readFloat();
						break;
					default :
						throw new IllegalArgumentException(String.format("Unrecognized control word [%d]", cword));
				}

				cword = stream.readShort();

				if (cword == FormattingControlWord.END.asShort()) {
					StyleConstants.setComponent(objectAttributes, StyledTextConstants.DEFAULT_COMPONENT);
					int insertion = (int) (start + offset);
					// The offset is not advanced here, so this section does not shift the
					// positions used by later sections.
					doc.replace(insertion, (int) (end - start), "\u03BB", objectAttributes);
				}
			}
		}
	}

	/**
	 * Works like readMathDescriptors, but the placeholder carries the object's component index,
	 * page id and alignment instead of math data.
	 */
	private static void readObjectDescriptors(DefaultStyledDocument doc, int offset, DataInputStream stream)
			throws BadLocationException, IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null: stream");
		}

		int count = stream.readShort();

		for (int i = 0; i < count; i++) {
			short cword = stream.readShort();
			float start = 0.0F;
			float end = 0.0F;
			MutableAttributeSet objectAttributes = new SimpleAttributeSet();

			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case OBJECT_DESCRIPTOR :
						break;
					case OBJECT_INDEX :
						short index = stream.readShort();
						objectAttributes.addAttribute("component_index", index);
						break;
					case OBJECT_PAGE :
						stream.readFloat();
						String pageID = stream.readUTF();
						objectAttributes.addAttribute("page", pageID);
						break;
					case OBJECT_START :
						start = stream.readFloat();
						break;
					case OBJECT_END :
						end = stream.readFloat();
						break;
					case OBJECT_ALIGNMENT :
						short alignment = stream.readShort();
						objectAttributes.addAttribute("align", alignment);
						break;
					default :
						throw new IllegalArgumentException(String.format("Unrecognized control word [%d]", cword));
				}

				cword = stream.readShort();

				if (cword == FormattingControlWord.END.asShort()) {
					StyleConstants.setComponent(objectAttributes, StyledTextConstants.DEFAULT_COMPONENT);
					int insertion = (int) (start + offset);
					doc.replace(insertion, (int) (end - start), "\u03BB", objectAttributes);
				}
			}
		}
	}

	/**
	 * Applies style "p.format" to each descriptor's range. The format defaults to 0 when the
	 * descriptor omits it. Float positions are truncated, so start 3 and end 10 at offset 0 style
	 * 7 characters from position 3.
	 */
	private static void readParagraphDescriptors(DefaultStyledDocument doc, int offset, DataInputStream stream,
			boolean replace) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null:stream");
		}

		int count = stream.readShort();
		for (int i = 0; i < count; i++) {
			float start = 0;
			float end = 0;
			short format = 0;
			short cword = stream.readShort();

			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case PARAGRAPH_DESCRIPTOR :
						break;
					case PARAGRAPH_START :
						start = stream.readFloat();
						break;
					case PARAGRAPH_END :
						end = stream.readFloat();
						break;
					case PARAGRAPH_FORMAT :
						format = stream.readShort();
						break;
					default :
						throw new IllegalArgumentException("Unrecognized control word");
				}

				cword = stream.readShort();
				if (cword == FormattingControlWord.END.asShort()) {
					doc.setParagraphAttributes((int) (start + offset), (int) (end - start), doc.getStyle("p." + format),
							replace);
				}
			}
		}
	}

	/**
	 * Defines "p.0" to "p.(count-1)" as children of "DefaultStyle", adding a new style each time
	 * rather than reusing one. Indents and tab positions are scaled by the media DPI, while space
	 * above, space below and line spacing are stored as read.
	 */
	private static void readParagraphFormatting(DefaultStyledDocument doc, Media media, int offset,
			DataInputStream stream, boolean leftToRight) throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null:stream");
		}

		Style style;

		Style defaultStyle = doc.getStyle("DefaultStyle");
		int count = stream.readShort();
		for (int i = 0; i < count; i++) {
			style = doc.addStyle("p." + i, defaultStyle);
			List<TabStop> tabStops = new ArrayList<>();

			short cword = stream.readShort();
			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case PARAGRAPH_FORMAT :
						break;
					case PF_ALIGN_CENTER :
						StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
						break;
					case PF_FIRST_INDENT :
						StyleConstants.setFirstLineIndent(style, scaleForDPI(media, stream.readFloat()));
						break;
					case PF_ALIGN_JUSTIFIED :
						StyleConstants.setAlignment(style, StyleConstants.ALIGN_JUSTIFIED);
						break;
					case PF_ALIGN_LEADING :
						// Leading and trailing alignments resolve to left or right according to
						// the text direction passed in.
						StyleConstants.setAlignment(style, leftToRight ? StyleConstants.ALIGN_LEFT
								: StyleConstants.ALIGN_RIGHT);
						break;
					case PF_ALIGN_LEFT :
						StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
						break;
					case PF_LEFT_INDENT :
						StyleConstants.setLeftIndent(style, scaleForDPI(media, stream.readFloat()));
						break;
					case PF_ALIGN_RIGHT :
						StyleConstants.setAlignment(style, StyleConstants.ALIGN_RIGHT);
						break;
					case PF_ALIGN_TRAILING :
						StyleConstants.setAlignment(style, leftToRight ? StyleConstants.ALIGN_RIGHT
								: StyleConstants.ALIGN_LEFT);
						break;
					case PF_RIGHT_INDENT :
						StyleConstants.setRightIndent(style, scaleForDPI(media, stream.readFloat()));
						break;
					case PF_SPACE_AFTER :
						StyleConstants.setSpaceBelow(style, stream.readFloat());
						break;
					case PF_SPACE_BEFORE :
						StyleConstants.setSpaceAbove(style, stream.readFloat());
						break;
					case PF_LINE_SPACING :
						StyleConstants.setLineSpacing(style, stream.readFloat());
						break;
					// position, alignment and leader are declared once per tab set, so a tab that
					// omits a field reuses the previous tab's value.
					case TAB_SET :
						float position = 0;
						int alignment = 0;
						int leader = 0;

						short tabCount = stream.readShort();
						for (int j = 0; j < tabCount; j++) {
							cword = stream.readShort();
							while (cword != FormattingControlWord.END.asShort()) {
								switch (FormattingControlWord.fromShort(cword)) {
									case TAB :
										break;
									case TAB_POSITION :
										position = stream.readFloat();
										break;
									case TAB_ALIGNMENT :
										alignment = stream.readInt();
										break;
									case TAB_LEADER :
										leader = stream.readInt();
										break;
									default :
										throw new IllegalArgumentException(String.format(
												"Unrecognized control word: %s (%d)", FormattingControlWord.fromShort(cword),
												cword));
								}

								cword = stream.readShort();
								if (cword == FormattingControlWord.END.asShort()) {
									// The offset is added before DPI scaling, and +0.5 rounds to
									// the nearest pixel. With a media DPI 1.5 times the default,
									// position 33 becomes 49.5 and then 50.
									float tabLocation = scaleForDPI(media, position + offset);
									tabStops.add(new TabStop((int) (tabLocation + 0.5), alignment, leader));
								}
							}
						}

						break;
					default :
						throw new IllegalArgumentException("Unrecognized control word");
				}

				cword = stream.readShort();

				// The collected tabs are applied once the paragraph format ends; a format without
				// tabs keeps whatever tab set its style already resolves to.
				if (cword == FormattingControlWord.END.asShort() && !tabStops.isEmpty()) {
					TabStop[] tabs = tabStops.toArray(new TabStop[tabStops.size()]);
					StyleConstants.setTabSet(style, new TabSet(tabs));
				}
			}
		}
	}

	/**
	 * Applies character style "c.font" over each descriptor's range shifted by offset. The font
	 * index defaults to 0, and the replace flag decides between replacing the range's attributes
	 * and merging into them.
	 */
	private static void readRunDescriptors(DefaultStyledDocument doc, int offset, DataInputStream stream, boolean replace)
			throws IOException {
		if (stream == null) {
			throw new IllegalArgumentException("Null:stream");
		}

		Style style;
		int count = stream.readShort();

		for (int i = 0; i < count; i++) {
			float start = 0.0F;
			float end = 0.0F;
			short font = 0;
			short cword = stream.readShort();

			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case RUN_DESCRIPTOR :
						break;
					case RUN_START :
						start = stream.readFloat();
						break;
					case RUN_END :
						end = stream.readFloat();
						break;
					case RUN_FONT :
						font = stream.readShort();
						break;
					default :
						throw new IllegalArgumentException("Unrecognized control word");
				}

				cword = stream.readShort();
				if (cword == FormattingControlWord.END.asShort()) {
					style = doc.getStyle("c." + font);
					doc.setCharacterAttributes((int) (start + offset), (int) (end - start), style, replace);
				}
			}
		}
	}

	/**
	 * Reads script descriptors from the specified data stream and resolves the scripts through the specified Groovy compiler.
	 * 
	 * @param doc the document to insert the scripted content into
	 * @param groovyCompiler the compiler capable of compiling and running the scripts represented by the script descriptors
	 * @param offset the offset added to the script start positions
	 * @param stream the stream containing the script descriptors
	 * @param replace whether the script results replace the existing text with the inherited attributes only
	 */
	private static void readScriptDescriptors(DefaultStyledDocument doc, GroovyCompiler groovyCompiler, int offset,
			DataInputStream stream, boolean replace) throws BadLocationException, IOException {
		Validator.notNull("stream", stream);

		int numberOfScripts = stream.readShort();
		// Scripts are pushed to the front, so they are applied in reverse stream order. When the
		// stream lists them by ascending position, each result changes the text only after the
		// positions still to be processed.
		Deque<Insertable> scripts = new ArrayDeque<>(numberOfScripts);

		for (int i = 0; i < numberOfScripts; i++) {
			short cword = stream.readShort();
			int start = 0;
			String script = "";

			while (cword != FormattingControlWord.END.asShort()) {
				switch (FormattingControlWord.fromShort(cword)) {
					case SCRIPT_DESCRIPTOR :
						break;
					case SCRIPT_START :
						// The offset is folded in here, so stored start values are absolute
						// document positions. The SCRIPT_END and SCRIPT_TYPE payloads are read
						// only to keep the stream aligned.
						start = offset + (int) stream.readFloat();
						break;
					case SCRIPT_END :
						stream.readFloat();
						break;
					case SCRIPT_SOURCE :
						stream.readFloat();
						script = stream.readUTF();
						break;
					case SCRIPT_TYPE :
						stream.readFloat();
						stream.readUTF();
						break;
					default :
						throw new IllegalArgumentException("Unrecognized control word");
				}

				cword = stream.readShort();
			}

			// Evaluation happens during parsing, so a failing script throws before any result is
			// inserted.
			String result = evaluateScript(groovyCompiler, script);
			// Tab characters in the result become the text "&#09;" before it reaches
			// StyledTextDocument.
			String converted = result.replaceAll("\t", "&#09;");
			scripts.addFirst(new Insertable(start, converted));
		}

		for (Insertable script : scripts) {
			String text = script.getText();
			if (text != null && text.length() != 0) {
				applyScript(doc, groovyCompiler, script.getOffset(), text, replace);
			} else {
				// An empty result removes the one-character placeholder at the script's position.
				doc.remove(script.getOffset(), 1);
			}
		}
	}

	/**
	 * Returns the value unchanged at the default screen DPI; otherwise it multiplies by the DPI
	 * ratio. The 1.0F factor forces float division, so a ratio of 3/2 stays 1.5 instead of
	 * truncating to 1, and a media DPI twice the default turns 10 into 20.
	 */
	private static float scaleForDPI(Media media, float position) {
		if (media.getDPI() == Media.DEFAULT_SCREEN.getDPI()) {
			return position;
		}

		return position * (1.0F * media.getDPI() / Media.DEFAULT_SCREEN.getDPI());
	}

}
