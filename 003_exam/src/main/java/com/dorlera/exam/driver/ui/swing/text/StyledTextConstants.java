/*
 * Shared constants for styled text. They include attribute key names for images, scripts, math,
 * embedded objects and zoom bookkeeping, and one shared instance of each zoom command. Two
 * read-only tables map alignment words from markup to vertical control words and horizontal
 * alignment codes.
 */
package com.dorlera.exam.driver.ui.swing.text;

import com.dorlera.exam.driver.ui.swing.text.zoom.ZoomCommand;
import com.dorlera.exam.driver.ui.swing.text.zoom.ZoomFontCommand;
import com.dorlera.exam.driver.ui.swing.text.zoom.ZoomImageCommand;
import com.dorlera.exam.driver.ui.swing.text.zoom.ZoomIndentationCommand;
import com.dorlera.exam.driver.ui.swing.text.zoom.ZoomTabStopsCommand;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.swing.text.FormattingControlWord;

public interface StyledTextConstants {
	public static final String ACCOMMODATION_STYLE_NAME = "AccommodationStyle";
	public static final String DEFAULT_STYLE_NAME = "DefaultStyle";
	/**
	 * A single JLabel created when the interface is initialized and shared by every class that
	 * uses this constant.
	 */
	public static final Component DEFAULT_COMPONENT = new JLabel();

	public static final String SCRIPT_SOURCE_ATTR_NAME = "script_src";
	public static final String HEIGHT_ATTR_NAME = "height";
	public static final String WIDTH_ATTR_NAME = "width";
	public static final String IMAGE_END_ATTR_NAME = "image_end";
	public static final String IMAGE_SOURCE_ATTR_NAME = "image_src";
	public static final String IMAGE_START_ATTR_NAME = "image_start";

	public static final String NO_FONT = "none";
	public static final String MATH_END_ATTR_NAME = "math_end";
	public static final String MATH_START_ATTR_NAME = "math_start";
	public static final String MATH_EXPRESSION_ATTR = "math_expression";
	public static final String MATH_EXPRESSION_INDEX_ATTR = "index";

	public static final String COMPONENT_INDEX = "component_index";
	public static final String COMPONENT_PAGE = "page";
	public static final String SCRIPT_TYPE_ATTR_NAME = "script_type";
	public static final String SCRIPT_START_ATTR_NAME = "script_start";
	public static final String SCRIPT_END_ATTR_NAME = "script_end";

	public static final String UNADJUSTED_FONT_SIZE = "unadjusted_font_size";
	public static final String UNADJUSTED_HEIGHT = "unadjusted_height";
	public static final String UNADJUSTED_IMAGE = "unadjusted_image";
	public static final String UNADJUSTED_WIDTH = "unadjusted_width";
	public static final String ZOOM_FACTOR = "zoom_factor";
	/**
	 * Holds one instance of each of the four zoom commands, in the order listed, and all users
	 * share these instances.
	 */
	public static final ZoomCommand[] ZOOM_COMMANDS = new ZoomCommand[] { new ZoomFontCommand(),
			new ZoomImageCommand(), new ZoomIndentationCommand(), new ZoomTabStopsCommand() };

	public static final String OBJECT_START_ATTR_NAME = "object_start";
	public static final String OBJECT_END_ATTR_NAME = "object_end";
	/**
	 * The map is unmodifiable, so put throws UnsupportedOperationException. Keys are lowercase, so
	 * "Top" or any other word returns null.
	 */
	public static final Map<String, FormattingControlWord> VERTICAL_ALIGNMENTS = Collections.unmodifiableMap(
			new HashMap<String, FormattingControlWord>() {
				// The double-brace initializer makes an anonymous HashMap subclass, and that
				// subclass is what needs this serial id.
				private static final long serialVersionUID = -2799579374505127021L;
				{
					put("top", FormattingControlWord.ALIGN_TOP);
					put("middle", FormattingControlWord.ALIGN_MIDDLE);
					put("bottom", FormattingControlWord.ALIGN_BOTTOM);
				}
			});
	public static final String ALIGN_ATTR_NAME = "align";
	public static final int ALIGN_LEFT = StyleConstants.ALIGN_LEFT;
	public static final int ALIGN_CENTER = StyleConstants.ALIGN_CENTER;
	public static final int ALIGN_RIGHT = StyleConstants.ALIGN_RIGHT;
	public static final int ALIGN_JUSTIFIED = StyleConstants.ALIGN_JUSTIFIED;
	/**
	 * StyleConstants uses 0 to 3 for left, center, right and justified, so 4 and 5 do not collide
	 * with those codes.
	 */
	public static final int ALIGN_LEADING = 4;
	public static final int ALIGN_TRAILING = 5;
	/**
	 * Looking up "justify" yields StyleConstants.ALIGN_JUSTIFIED (3), while an unknown word yields
	 * null.
	 */
	public static final Map<String, Integer> HORIZONTAL_ALIGNMENTS = Collections.unmodifiableMap(new HashMap<String, Integer>() {
		private static final long serialVersionUID = -1203419422262675603L;
		{
			put("left", ALIGN_LEFT);
			put("center", ALIGN_CENTER);
			put("right", ALIGN_RIGHT);
			put("leading", ALIGN_LEADING);
			put("trailing", ALIGN_TRAILING);
			put("justify", ALIGN_JUSTIFIED);
		}
	});
	/**
	 * A one-character text run that stands in the document where an image goes.
	 */
	public static final String IMAGE_PLACEHOLDER = " ";
	public static final String REPLACED_ELEMENT_TOKEN = "\u03bb";
	/**
	 * A plain Object key matches only itself by identity, so it cannot clash with any of the
	 * string attribute names.
	 */
	public static final Object IMAGE_NON_RENDERED_KEY = new Object();
}
