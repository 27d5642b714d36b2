/*
 * Builds a Swing styled document from an HTML string by parsing it with StyledTextHTMLDocument,
 * copying the plain text across, and then replaying the parsed element attributes as Swing
 * character and paragraph attributes. Two static tables map attribute keys to Formatting handlers:
 * one keyed by element tag (images, objects, math, scripts) and one global table for inline tags,
 * colours, fonts, margins and alignment. The constructor walks every parsed element and dispatches
 * each attribute to a matching handler, which writes onto this document through the overridden
 * setCharacterAttributes or through setParagraphAttributes. Instance state (default font, media,
 * zoom factor) is held for callers and for the zoom commands run by applyZoomFactor.
 */
package com.dorlera.exam.driver.ui.swing.text;

import com.dorlera.core.ui.util.Media;
import com.dorlera.exam.driver.ui.swing.text.zoom.ZoomCommand;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.util.ColorParser;
import vue.exam.driver.ui.swing.text.FormattingControlWord;
import vue.exam.driver.ui.swing.text.html.CSSValueConverter;
import vue.exam.driver.ui.swing.text.html.StyledTextHTMLDocument;
import vue.exam.driver.ui.swing.text.zoom.ZoomFactor;

public final class StyledTextDocument extends DefaultStyledDocument
{
	public static final Category LOG = Logger.getLogger(StyledTextDocument.class);

	private static final long serialVersionUID = 8263438137336271243L;
	/**
	 * Shared by every instance; plain text is inserted with it and each logical style resolves to
	 * it, so its family "none" and size 0 show through wherever no handler sets a font.
	 */
	private static final Style DEFAULT_STYLE;
	/**
	 * Handlers tried for any element whose tag has no matching entry in tagToAttribute; filled
	 * once in the static block and shared by every instance.
	 */
	private static final Map<Object, Formatting> globalAttributes = new HashMap<Object, Formatting>();
	/**
	 * Per-tag handler tables, checked before globalAttributes so a tag-specific key such as SRC on
	 * IMG wins over any global handler for the same key.
	 */
	private static final Map<HTML.Tag, Map<Object, Formatting>> tagToAttribute = new HashMap<HTML.Tag, Map<Object, Formatting>>();
	private FontDescriptor defaultFont = null;
	private Media media = Media.TARGET_SCREEN;
	/**
	 * Single mutable instance: setZoomFactor changes its factor in place, and applyZoomFactor
	 * hands this same object to every zoom command.
	 */
	private ZoomFactor zoomFactor = new ZoomFactor(1.0f);

	/**
	 * Fills both handler tables once per class load; every handler builds a fresh attribute set
	 * and applies it over [start, end), so each call touches only its own range.
	 */
	static
	{
		Map<Object, Formatting> imgAttributes = new HashMap<Object, Formatting>();

		// Stores the source along with the element's start and end offsets as floats, so later
		// code can find the whole image run from any character in it.
		imgAttributes.put(HTML.Attribute.SRC, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{

				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				attributeSet.addAttribute("image_src", value);
				attributeSet.addAttribute("image_start", (float)start);
				attributeSet.addAttribute("image_end", (float)end);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// A non-numeric WIDTH value makes Integer.parseInt throw NumberFormatException, which ends
		// the constructor.
		imgAttributes.put(HTML.Attribute.WIDTH, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("width", Integer.parseInt(value.toString()));

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		imgAttributes.put(HTML.Attribute.HEIGHT, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("height", Integer.parseInt(value.toString()));

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		tagToAttribute.put(HTML.Tag.IMG, imgAttributes);

		Map<Object, Formatting> objectAttributes = new HashMap<Object, Formatting>();

		// NameAttribute is a key on every element, so for OBJECT elements this entry always runs
		// and records the run bounds, e.g. an object spanning 12..13 gets object_start 12.0 and
		// object_end 13.0.
		objectAttributes.put(StyleConstants.NameAttribute, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("object_start", (float)start);
				attributeSet.addAttribute("object_end", (float)end);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Parsed into a Short, so the value must be a decimal string within -32768..32767 or a
		// NumberFormatException follows.
		objectAttributes.put("component_index", new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("component_index", new Short(value.toString()));

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		objectAttributes.put("page", new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("page", value);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		tagToAttribute.put(HTML.Tag.OBJECT, objectAttributes);

		Map<Object, Formatting> mathAttributes = new HashMap<Object, Formatting>();

		// Runs for each math element, since NameAttribute is present on all elements, marking the
		// run bounds the same way as for images and objects.
		mathAttributes.put(StyleConstants.NameAttribute, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("math_start", (float)start);
				attributeSet.addAttribute("math_end", (float)end);
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Same Short parsing rule as component_index; for example "7" is stored as Short 7.
		mathAttributes.put("index", new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("index", new Short(value.toString()));

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		mathAttributes.put("math_expression", new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("math_expression", value);
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		tagToAttribute.put(StyledTextHTMLDocument.MATH_TAG, mathAttributes);

		Map<Object, Formatting> scriptAttributes = new HashMap<Object, Formatting>();

		// The standard SRC attribute and the "script_src" key below both end up as a "script_src"
		// character attribute, so either form in the HTML gives the same result.
		scriptAttributes.put(HTML.Attribute.SRC, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				attributeSet.addAttribute("script_src", value);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		scriptAttributes.put(StyleConstants.NameAttribute, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("script_start", (float)start);
				attributeSet.addAttribute("script_end", (float)end);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		scriptAttributes.put("script_src", new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("script_src", value);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		scriptAttributes.put(HTML.Attribute.TYPE, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				attributeSet.addAttribute("script_type", value);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		tagToAttribute.put(StyledTextHTMLDocument.SCRIPT_TAG, scriptAttributes);

		// A private StyleContext is used so the default style does not touch any instance's own
		// styles; it inherits from that context's default style and overrides only family and
		// size.
		StyleContext sc = new StyleContext();
		DEFAULT_STYLE = sc.addStyle("DefaultStyle", sc.getStyle(StyleContext.DEFAULT_STYLE));
		StyleConstants.setFontFamily(DEFAULT_STYLE, "none");
		StyleConstants.setFontSize(DEFAULT_STYLE, 0);

		// Vertical alignments are looked up first and stored as a character attribute; only if the
		// lowercased value is not one of them is it tried as a horizontal alignment and applied to
		// paragraphs. A value found in neither table is ignored.
		globalAttributes.put(HTML.Attribute.ALIGN, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				String align = ((String)value).toLowerCase();

				FormattingControlWord vertical = StyledTextConstants.VERTICAL_ALIGNMENTS.get(align);
				if (vertical != null)
				{
					attributeSet.addAttribute("align", vertical);

					document.setCharacterAttributes(start, end - start, attributeSet, false);
				}
				else
				{
					Integer horizontal = StyledTextConstants.HORIZONTAL_ALIGNMENTS.get(align);
					if (horizontal != null)
					{
						StyleConstants.setAlignment(attributeSet, horizontal.intValue());
						document.setParagraphAttributes(start, end - start, attributeSet, false);
					}
				}
			}
		});

		globalAttributes.put(HTML.Tag.B, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setBold(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Strings go through ColorParser and any parse failure is rethrown as
		// IllegalArgumentException quoting the bad value; Color objects are used directly.
		globalAttributes.put(HTML.Attribute.COLOR, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				Color color;

				if (value instanceof String)
				{
					try
					{
						color = ColorParser.getColor((String)value);
					}
					catch (Exception ignore)
					{
						throw new IllegalArgumentException("String or color value expected. '"
								+ value + "' was received.");
					}
				}
				else if (value instanceof Color)
				{
					color = (Color)value;
				}
				else
				{
					throw new IllegalArgumentException("String or color value expected.");
				}

				StyleConstants.setForeground(attributeSet, color);
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Same parsing rules as COLOR, but the result sets the background, and a failed parse does
		// not quote the value.
		globalAttributes.put(HTML.Attribute.BGCOLOR, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				Color color;
				if (value instanceof String)
				{
					try
					{
						color = ColorParser.getColor((String)value);
					}
					catch (Exception ignore)
					{
						throw new IllegalArgumentException("String or color value expected.");
					}
				}
				else if (value instanceof Color)
				{
					color = (Color)value;
				}
				else
				{
					throw new IllegalArgumentException("String or color value expected.");
				}

				StyleConstants.setBackground(attributeSet, color);
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.EM, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setItalic(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Takes the nested attribute set of a FONT run and re-dispatches each of its keys through
		// globalAttributes over the same range. For example, a FONT set holding COLOR and FACE
		// calls the COLOR and FACE handlers in turn; keys with no handler are skipped.
		globalAttributes.put(HTML.Tag.FONT, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof AttributeSet))
				{
					throw new IllegalArgumentException("AttributeSet value expected.");
				}

				AttributeSet attributes = (AttributeSet)value;
				Enumeration enumeration = attributes.getAttributeNames();
				while (enumeration.hasMoreElements())
				{
					Object name = enumeration.nextElement();
					if (globalAttributes.containsKey(name))
					{
						globalAttributes.get(name).apply(document, start, end, attributes.getAttribute(name));
					}
				}
			}
		});

		globalAttributes.put(HTML.Attribute.FACE, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				StyleConstants.setFontFamily(attributeSet, (String)value);
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(CSS.Attribute.FONT_FAMILY, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				StyleConstants.setFontFamily(attributeSet, value.toString());
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Unlike SIZE below, any value type is accepted here through toString, but the text must
		// still parse as a whole integer such as "12".
		globalAttributes.put(CSS.Attribute.FONT_SIZE, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				StyleConstants.setFontSize(attributeSet, Integer.parseInt(value.toString()));
				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// Indent handlers change whole paragraphs, so a range that touches a paragraph affects the
		// entire paragraph, not just the characters in range.
		globalAttributes.put(CSS.Attribute.TEXT_INDENT, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				StyleConstants.setFirstLineIndent(attributeSet, CSSValueConverter.toFloat(value
						.toString()));
				document.setParagraphAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(CSS.Attribute.MARGIN_LEFT, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				StyleConstants.setLeftIndent(attributeSet, CSSValueConverter.toFloat(value.toString()));
				document.setParagraphAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(CSS.Attribute.MARGIN_RIGHT, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				StyleConstants.setRightIndent(attributeSet, CSSValueConverter.toFloat(value.toString()));
				document.setParagraphAttributes(start, end - start, attributeSet, false);
			}
		});

		// Only the exact string "0" is skipped; "0px" or "0.0" still goes through
		// CSSValueConverter and sets space above.
		globalAttributes.put(CSS.Attribute.MARGIN_TOP, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				if (!"0".equals(value.toString()))
				{
					StyleConstants.setSpaceAbove(attributeSet, CSSValueConverter.toFloat(value
							.toString()));
					document.setParagraphAttributes(start, end - start, attributeSet, false);
				}
			}
		});

		// Same "0" rule as MARGIN_TOP, applied to the space below the paragraph.
		globalAttributes.put(CSS.Attribute.MARGIN_BOTTOM, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();

				if (!"0".equals(value.toString()))
				{
					StyleConstants.setSpaceBelow(attributeSet, CSSValueConverter.toFloat(value
							.toString()));
					document.setParagraphAttributes(start, end - start, attributeSet, false);
				}
			}
		});

		globalAttributes.put(HTML.Tag.I, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setItalic(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// The number is used as a point size as given, so "3" sets 3, not an HTML relative size.
		globalAttributes.put(HTML.Attribute.SIZE, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				if (!(value instanceof String))
				{
					throw new IllegalArgumentException("String value expected.");
				}

				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setFontSize(attributeSet, Integer.parseInt((String)value));

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.S, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setStrikeThrough(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.STRIKE, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setStrikeThrough(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.STRONG, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setBold(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.SUB, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setSubscript(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.SUP, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setSuperscript(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});

		// The value is cast to String, so a non-String value throws ClassCastException; the
		// resulting TabSet applies to whole paragraphs.
		globalAttributes.put("tab_stops", new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				TabSet tabSet = TabSetFactory.make((String)value);
				StyleConstants.setTabSet(attributeSet, tabSet);
				document.setParagraphAttributes(start, end - start, attributeSet, false);
			}
		});

		globalAttributes.put(HTML.Tag.U, new Formatting()
		{
			public void apply(StyledTextDocument document, int start, int end, Object value)
			{
				MutableAttributeSet attributeSet = new SimpleAttributeSet();
				StyleConstants.setUnderline(attributeSet, true);

				document.setCharacterAttributes(start, end - start, attributeSet, false);
			}
		});
	}

	/**
	 * Leaves the document empty, with the default media, zoom factor 1.0 and no default font.
	 */
	public StyledTextDocument() throws BadLocationException, IOException
	{
	}

	/**
	 * Same as the two-argument form with no logical styles.
	 */
	public StyledTextDocument(String html) throws BadLocationException, IOException
	{
		this(html, new HashMap<Integer, Style>());
	}

	/**
	 * Parses the HTML, copies its text here, applies each logical style from its start offset on
	 * in ascending order, then converts every element's attributes through the handler tables.
	 * Parse or position errors surface as IOException or BadLocationException. The styles passed
	 * in are changed: each gets DEFAULT_STYLE as its resolve parent.
	 */
	public StyledTextDocument(String html, Map<Integer, Style> logicalStyles)
		throws BadLocationException, IOException
	{
		Validator.notNull("html", html);
		Validator.notNull("logicalStyles", logicalStyles);

		// Enable i18n text handling for this document.
		this.getDocumentProperties().put("i18n", Boolean.TRUE);
		// Parsing is done in a separate HTMLDocument; only its text and element offsets are used
		// below, so offsets there must match offsets here.
		HTMLDocument document = new StyledTextHTMLDocument(html);

		// Drop a leading newline from the parsed HTML text.
		if (document.getLength() > 0 && "\n".equals(document.getText(0, 1)))
		{
			document.remove(0, 1);
		}

		// This document starts empty, so the copied text lands at offset 0 and every parsed
		// element offset maps onto the same characters here.
		insertString(getLength(), document.getText(0, document.getLength()), DEFAULT_STYLE);

		// The TreeMap orders the starts ascending, so a later start restyles the tail that an
		// earlier style already covered. For example, starts 0 and 40 give style A on 0..39 and
		// style B from 40 on.
		SortedMap<Integer, Style> sorted = new TreeMap<Integer, Style>(logicalStyles);
		for (Integer start : sorted.keySet())
		{
			Style style = logicalStyles.get(start);

			style.setResolveParent(DEFAULT_STYLE);
			document.addStyle(style.getName(), DEFAULT_STYLE);
			// Sets the logical style in the parsed document; the text read next comes from that
			// document, since the text itself is unchanged.
			document.setLogicalStyle(start.intValue(), style);

			// Re-insert the text from this position on with the logical style applied.
			String replace = document.getText(start.intValue(), document.getLength() - start.intValue());
			// Replacing the tail with identical text keeps all offsets aligned with the parsed
			// document while giving the new text the style's attributes.
			replace(start, replace.length(), replace, style);
		}

		Element element = document.getDefaultRootElement();
		ElementIterator elementIterator = new ElementIterator(element);

		// ElementIterator visits the root and all descendants depth-first, so handlers for a
		// parent run before those for its children, and a child's attributes can override the
		// parent's on the same range.
		for (element = elementIterator.next(); element != null; element = elementIterator.next())
		{
			AttributeSet htmlAttributeSet = element.getAttributes();
			// The element's tag selects the per-tag table; if the tag has no entry there, every
			// key goes to globalAttributes instead.
			HTML.Tag nameAttribute = (HTML.Tag)htmlAttributeSet.getAttribute(StyleConstants.NameAttribute);

			Enumeration attributeNames = htmlAttributeSet.getAttributeNames();
			while (attributeNames.hasMoreElements())
			{
				Object name = attributeNames.nextElement();
				// The key equal to the tag itself is skipped, so a tag never formats itself. A
				// per-tag handler takes priority; the global table is the fallback.
				if ((!name.equals(nameAttribute))
						&& tagToAttribute.containsKey(nameAttribute)
						&& (tagToAttribute.get(nameAttribute).containsKey(name)))
				{
					Object attribute = htmlAttributeSet.getAttribute(name);
					int startOffset = element.getStartOffset();
					// Element end offsets are exclusive, so end minus start in the handlers is the
					// run length.
					int endOffset = element.getEndOffset();
					Map<Object, Formatting> map = tagToAttribute.get(nameAttribute);
					Formatting formatting = map.get(name);
					formatting.apply(this, startOffset, endOffset, attribute);
				}
				else if ((!name.equals(nameAttribute)) && globalAttributes.containsKey(name))
				{
					Object attribute = htmlAttributeSet.getAttribute(name);
					int endOffset = element.getEndOffset();
					int startOffset = element.getStartOffset();
					Formatting formatting = globalAttributes.get(name);
					formatting.apply(this, startOffset, endOffset, attribute);
				}
			}
		}
	}

	/**
	 * Applied on top of existing attributes, replace being false, and through the overridden
	 * setCharacterAttributes, so a run ending at the document length also covers the next
	 * position.
	 */
	public void applyHighlightBackgroundColorDecoration(int startPosition,
		int runLength,
		Color highlightBackgroundColor)
	{
		MutableAttributeSet attributeSet = new SimpleAttributeSet();

		StyleConstants.setBackground(attributeSet, highlightBackgroundColor);
		setCharacterAttributes(startPosition, runLength, attributeSet, false);
	}

	/**
	 * With null it starts at the default root element; otherwise each zoom command runs on this
	 * element before the method recurses into its children. The current zoomFactor is used as is,
	 * so call this after setZoomFactor for a new factor to take effect.
	 */
	public void applyZoomFactor(Element e)
	{
		if (e == null)
		{
			applyZoomFactor(this.getDefaultRootElement());
		}
		else
		{
			for (ZoomCommand command : StyledTextConstants.ZOOM_COMMANDS)
			{
				command.applyZoom(e, zoomFactor, this);
			}

			for (int i = 0; i < e.getElementCount(); i++)
			{
				applyZoomFactor(e.getElement(i));
			}
		}
	}

	public FontDescriptor getDefaultFont()
	{
		return defaultFont;
	}

	public Media getMedia()
	{
		return media;
	}

	/**
	 * Every handler and the highlight method pass through here. For example, with a document of
	 * length 10, offset 4 and length 6 give 4 + 6 == 10, so 7 positions are styled and the
	 * implicit final position is included.
	 */
	public void setCharacterAttributes(int offset, int length, AttributeSet s, boolean replace)
	{
		// A run that reaches the end of the document is extended by one character.
		int newLength = length;

		if (offset + length == getLength())
		{
			newLength++;
		}

		super.setCharacterAttributes(offset, newLength, s, replace);
	}

	public void setDefaultFont(FontDescriptor defaultFont)
	{
		this.defaultFont = defaultFont;
	}

	public void setMedia(Media media)
	{
		this.media = media;
	}

	/**
	 * The double is narrowed to float and stored in the shared ZoomFactor; nothing is restyled
	 * until applyZoomFactor runs.
	 */
	public void setZoomFactor(double zf)
	{
		this.zoomFactor.setFactor((float)zf);
	}

	/**
	 * The output includes the static globalAttributes map, so it lists every registered handler
	 * key, not just this instance's state.
	 */
	public String toString()
	{
		return "[StyledTextDocument: defaultFont=" + defaultFont + ", globalAttributes="
				+ globalAttributes + ", media=" + media + ", zoomFactor=" + zoomFactor + "]";
	}
}
