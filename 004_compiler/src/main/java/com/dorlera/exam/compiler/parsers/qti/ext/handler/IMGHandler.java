package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.compiler.treevalidation.AccessibilityCheck;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

/**
 * The <code>IMGHandler</code> parses an XHTML img tag.
 */
final class IMGHandler extends
		BaseQTIHandler {

	/**
	 * Parses an img src into the parts of a data uri. A new parser is made for each tag. For a src
	 * that is not a data uri, data and encoding stay null and the image type keeps its default.
	 */
	protected static class SRCParser {

		/**
		 * COMMENTS mode ignores each "# ..." text up to its newline, and DOTALL lets the image
		 * data span line breaks. Example: "data:image/png;base64,iVBOR" gives group 1 "image/png",
		 * group 2 "base64" and group 3 "iVBOR". A uri with no ';' at all never matches.
		 */
		private static final Pattern DATA_PATTERN = Pattern.compile(
			"# non-capturing group, for 'data:'\n(?:data:)" + // match data:
			"# capture group for image type \n([^;]+);" + // match image type
			"# capture group for encoding \n([^,]+)," + // match encoding
			"# capture group for image data \n(.+)", // match data
			Pattern.DOTALL | Pattern.COMMENTS);

		private String data;
		private String encoding;
		/**
		 * This is returned for any src that is not a data uri, and also when a data uri fails to
		 * match.
		 */
		private String imageType = "image/jpeg";

		private String src;

		/**
		 * Returns the image data as a string.
		 *
		 * @return this string
		 */
		public String getData() {
			return data;
		}

		/**
		 * Returns the encoding used on the image data.
		 *
		 * @return this encoding
		 */
		public String getEncoding() {
			return encoding;
		}

		/**
		 * Returns the image type parsed from a data uri; image/jpeg if
		 * <code>src</code> is not a data uri.
		 *
		 * @return this image type.
		 */
		public String getImageType() {
			return imageType;
		}

		/**
		 * Returns the src attribute as given to {@link #parseData(String, Logger)}.
		 *
		 * @return this src
		 */
		public String getSrc() {
			return this.src;
		}

		/**
		 * Stores <code>src</code> in preparation to retrieve the image data
		 * using {@link #getData()}, the mime type using {@link #getImageType()}
		 * and the encoding using {@link #getEncoding()}. A data uri must be in
		 * the form of: <code>data:[image type];[encoding],[image data]</code>.
		 *
		 * @param src -
		 *            cannot be null or empty.
		 * @param logger
		 */
		public void parseData(
				String src,
				Logger logger) {
			Validator.notEmpty("src", src);
			Validator.notNull("logger", logger);

			this.src = src;

			// A plain src is kept only as a reference name. Data stays null, and that is what
			// makes close() choose a named graphic reference.
			if (! src.startsWith("data:")) {
				return; // nothing to do
			}

			Matcher matcher = DATA_PATTERN.matcher(src);

			// On a failed match data stays null. close() then treats the whole data uri string as
			// a graphic name.
			if (matcher.find()) {
				imageType = matcher.group(1); // capture group 1 is for image type
				encoding = matcher.group(2); // capture group 2 is for encoding
				data = matcher.group(3); // capture group 3 is for image data

			} else {
				// The error shows at most 30 characters, because data uris can be very long.
				// Example: a 100-character src is logged as its first 30 characters followed by
				// "...".
				StringBuilder errorSrc = new StringBuilder (
						src.substring(0, Math.min(30, src.length())));

				if (errorSrc.length() < src.length()) {
					errorSrc.append("...");
				}

				logger.error(String.format(
					"bad syntax for src attribute [%s]; expected \"data:[image type];[encoding],[image data]\"",
					errorSrc.toString()));
			}
		}
	};

	private final StyledTextAccumulator accumulator;

	/**
	 * Constructor
	 *
	 * @param accumulator
	 *            - cannot be null.
	 */
	IMGHandler(StyledTextAccumulator accumulator) {
		super(NodeType.GRAPHIC, QTIElement.IMG.toString());
		Validator.notNull("accumulator", accumulator);
		this.accumulator = accumulator;
	}

	/**
	 * Formats the img tag and stores any data resources. The height and width
	 * are also set on the anchor for this img tag.
	 *
	 * @param element -
	 *            the ending element.
	 * @param context -
	 *            the parsing context.
	 * @param logger -
	 *            for any errors or warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void close(
			Element element,
			QTIParserContext context,
			Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// The alignment comes from the ANCHOR attribute on the current content node. open() stores
		// the renamed "align" value under that key.
		ContentNode imageNode;

		// create the image tag
		ImageTagBuilder imageTagBuilder = new ImageTagBuilder()
				.setVerticalAligment(
					(Anchor) context.getCurrentContentNode().getAttribute(
						AttributeKey.ANCHOR)) // set the align on the image tag
				.setHeight(element, logger) // set the image tag height
				.setWidth(element, logger); // set the image tag width

		String src = element.getAttributeValue("src");
		String altText = element.getAttributeValue("alt",
			null);

		// A missing src is logged and the img tag is skipped.
		if (src == null || src.isEmpty()) {
			logger.error(String.format("The %s tag is missing an image src reference",
				QTIElement.IMG.toString()));
			return;
		}

		// create either an anonymous graphic or normal graphic.
		SRCParser srcParser = new SRCParser();
		srcParser.parseData(src, logger);
		// Data is non-null only for a src that started with "data:" and matched the pattern.
		if (srcParser.getData() != null) { // an anonymous graphic
			imageNode = context.getAnonymousGraphicReference(
				srcParser.getImageType(),
				srcParser.getData(),
				altText);
		} else { // a valid reference to a graphic node.
			imageNode = context.getGraphicReference(
				srcParser.getSrc(),
				srcParser.getImageType(),
				true, // enforce requirement for naming
				altText);
		}

		if (imageNode == null) {
			return; // a non-anonymous graphic node could not be added to the
					// repository
		}

		// get the graphic's key
		ContentKey imageKey = (ContentKey) imageNode.getAttribute(AttributeKey.SYS_NODE_KEY);

		if (imageKey == null) { // should never happen
			logger.error(String.format("Could not retrieve image %s from repository",
				srcParser.getSrc()));
		}

		imageTagBuilder.setSRC(imageKey); // set the src

		// append the image tag to the previous element
		Element previous = context.getPreviousElement();
		// The img markup is appended to the text of the enclosing element, not kept as a separate
		// element.
		String pcData = previous.getPCData();
		previous.setPCData(pcData + imageTagBuilder.toString());

		// set the minimum anchor width
		Integer width = determineMinDimension(
			element.getAttributeValue(AttributeKey.WIDTH.toString()),
			context.getGraphicWidth(imageNode),
			logger);
		// Null means the attribute was unparsable or neither width was available. In that case the
		// accumulator's minimum is left unchanged.
		if (width != null) {
			accumulator.setMinWidth(width);
		}

		// set the minimum anchor height
		Integer height = determineMinDimension(
			element.getAttributeValue(AttributeKey.HEIGHT.toString()),
			context.getGraphicHeight(imageNode),
			logger);
		if (height != null) {
			accumulator.setMinHeight(height);
		}
	}

	/**
	 * Returns the dimension given by <code>dimAttribute</code>, or
	 * <code>graphicDimension</code> if <code>dimAttribute</code> is null.
	 *
	 * @param dimAttribute -
	 *            should specify an integer with either the height or width of
	 *            the img tag; can be null.
	 * @param graphicDimension -
	 *            can be null.
	 * @param logger -
	 *            for errors
	 * @return the parsed <code>dimAttribute</code> if it is not null (null if
	 *         it cannot be parsed); otherwise <code>graphicDimension</code>.
	 */
	private static Integer determineMinDimension(
			String dimAttribute,
			Integer graphicDimension,
			Logger logger) {

		// A present but unparsable attribute yields null and does not fall back to
		// graphicDimension. Example: "120" gives 120, while "120px" logs an error and gives null
		// even when the graphic has a width.
		if (dimAttribute != null) {
			Integer asInt = null;

			try {
				asInt = Integer.parseInt(dimAttribute);
			} catch (NumberFormatException nfe) {
				logger.error(nfe);
				// return null
			}

			return asInt;
		}

		return graphicDimension;
	}

	/**
	 * Starts parsing the img tag.
	 *
	 * @param element -
	 *            a reference to the previous element reference.
	 * @param context -
	 *            the parsing context.
	 * @param logger -
	 *            for any errors or warning.
	 */
	@Override
	public void open(
			Element element,
			QTIParserContext context,
			Logger logger) {
		Validator.notNull("element", element);
		Validator.notNull("context", context);
		Validator.notNull("logger", logger);

		// set the vertical alignment on the anchor
		ContentNode blockNode = context.getPreviousContentNode(NodeType.BLOCK);
		// This assumes a preceding BLOCK content node exists. A null block node here throws.
		Anchor anchor = (Anchor) blockNode.getAttribute(AttributeKey.ANCHOR);
		if (anchor != null) {
			accumulator.setAnchor(anchor);
		}

		// accumulate the image tag
		accumulator.setTextElement(element);

		// initialize the content node
		ContentNode imageNode = context.makeContentNode(NodeType.GRAPHIC, null);

		// set the vertical alignment
		Map<String, String> attributes = element.getAttributes();
		String anchorString = attributes.get("align");
		// Defaulting to "middle" matches the ImageTagBuilder default and the default documented in
		// updateDocumentation.
		if (StringUtil.isEmpty(anchorString)) {
			attributes.put("align", "middle");
		}

		// The value is stored under ANCHOR so that close() can read it back as the alignment.
		ElementUtil.renameKey("align",
			AttributeKey.ANCHOR,
			attributes);

		// remove attributes
		attributes.remove(AttributeKey.HEIGHT.toString());
		attributes.remove(AttributeKey.WIDTH.getLabel());
		attributes.remove("src");

		context.setAttributes(imageNode, attributes);
	}

	@Override
	protected void updateDocumentation(
			QTIDocumentation documentation) {
		documentation.setDefault(
			"align",
			"middle",
			null);

		// Each listed XHTML img attribute is documented with the DTD_INVALID comment.
		for (String key : new String[] {
				"hspace",
				"usemap",
				"lang",
				"id",
				"title",
				"ismap",
				"style",
				"dir",
				"alt",
				"onmouseup",
				"name",
				"xml:lang",
				"border",
				"vspace",
				"onmousemove",
				"ondblclick",
				"onmouseout",
				"class",
				"onkeyup",
				"onkeypress",
				"onkeydown",
				"longdesc",
				"onmouseover",
				"onclick",
				"onmousedown"}) {
			documentation.addComment(key, QTICommentEnum.DTD_INVALID.getComment());
		}
	}

	@AccessibilityCheck(check = AccessibilityCheck.Check.IMG_ALT_TEXT)
	public void checkAltAttribute(
			Element element,
			Logger logger) {

		String alt = element.getAttributeValue("alt");

		// Only a missing alt is reported. An empty alt="" passes this check.
		if (alt == null) {
			logger.error("No image description was supplied.");
		}
	}
}
