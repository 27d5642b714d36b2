package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.DOMBuilder;
import com.dorlera.util.Validator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.ui.util.Anchor;

/**
 * The <code>ImageTagBuilder</code> is responsible for creating a style
 * image tag. The defaults are specified on the builder object during
 * construction.
 */
class ImageTagBuilder {

	/**
	 * Builds a single img element through fluent setters. toString() renders it as an HTML-style
	 * start tag.
	 */
	private final DOMBuilder imageElement;

	/**
	 * Construct a image tag builder, setting the default: vertical alignment
	 * middle.
	 */
	ImageTagBuilder() {
		imageElement = new DOMBuilder("img"); // initialize the image tag
		// Setting the default here means the tag always carries an align, even when
		// setVerticalAligment is never called.
		imageElement.setAttribute("align",
			"middle"); // set default image anchor
	}

	/**
	 * Returns the attribute value for <code>name</code> ; null or empty string
	 * if does not exist.
	 *
	 * @param attributeName -
	 * @return the attribute value.
	 */
	public String getAttribute(
			String attributeName) {
		Validator.notNull("attributeName", attributeName);
		return imageElement.getRootElement().getAttribute(attributeName);
	}

	/**
	 * Set the height on the image tag.
	 *
	 * @param element
	 * @param logger
	 * @return this image tag builder with the height set.
	 */
	public ImageTagBuilder setHeight(
			Element element,
			Logger logger) {
		setOptionalIntegerAttribute("height",
			element.getAttributeValue("height"),
			logger);
		return this;
	}

	/**
	 * Sets the optional integer attribute if the value is an integer.
	 *
	 * @param name -
	 *            the attribute name.
	 * @param value -
	 *            should be an integer value; null does nothing. If there
	 *            is a number format exception, the attribute is not set and an
	 *            error logged.
	 * @param logger -
	 *            for any errors or warning.
	 */
	private void setOptionalIntegerAttribute(
			String name,
			String value,
			Logger logger) {

		if (value == null) {
			return; // nothing to do
		}

		try {
			// The round trip through Integer normalizes the value. Example: "007" becomes "7" and
			// "+5" becomes "5". "12.5" or "50%" throws, so the attribute is left unset and only an
			// error is logged.
			Integer intValue = new Integer(value); // test if is an integer
			imageElement.setAttribute(name, intValue.toString()); // set
		} catch (NumberFormatException ignored) {
			logger.error(String.format(
				"Attribute %s must be an integer, but found %s", name, value));
		}
	}

	/**
	 * Sets src on the image tag.
	 *
	 * @param src -
	 *            the image source; cannot be null or empty.
	 */
	public void setSRC(String src) {
		Validator.notEmpty("src", src);
		imageElement.setAttribute("src", src);
	}

	/**
	 * Sets src on the image tag to a store reference for the image.
	 *
	 * @param imageKey -
	 *            the key of the stored image; cannot be null.
	 */
	public void setSRC(ContentKey imageKey) {
		Validator.notNull("imageKey", imageKey);

		setSRC("cnode:////store?ID="
				+ imageKey); // set the src
	}

	/**
	 * Sets the URI on the image tag.
	 *
	 * @param element
	 *            - the image element containing the uri name/value pair.
	 * @return this image tag builder with the uri set.
	 */
	public ImageTagBuilder setURI(
			Element element) {
		imageElement.setAttribute("uri",
			element.getAttributeValue("uri"));
		return this;
	}

	/**
	 * Sets the vertical alignment for this image tag.
	 *
	 * @param anchor -
	 *            north aligns top, south aligns bottom; anything else,
	 *            including null, aligns middle.
	 * @return this image tag builder with the anchor set.
	 */
	public ImageTagBuilder setVerticalAligment(
			Anchor anchor) {
		// Calling equals on the constant keeps a null anchor on the default "middle" branch.
		if (Anchor.NORTH.equals(anchor)) {
			imageElement.setAttribute("align", "top");
		} else if (Anchor.SOUTH.equals(anchor)) {
			imageElement.setAttribute("align", "bottom");
		} else { // default alignment
			imageElement.setAttribute("align", "middle");
		}
		return this;
	}

	/**
	 * Set the width on the image tag.
	 *
	 * @param element
	 * @param logger
	 * @return this image tag builder with the width set.
	 */
	public ImageTagBuilder setWidth(
			Element element,
			Logger logger) {
		setOptionalIntegerAttribute("width",
			element.getAttributeValue("width"),
			logger);
		return this;
	}

	/**
	 * Returns the image tag's XML.
	 *
	 * @return the image tag's XML.
	 */
	@Override
	public String toString() {
		// write the image tag
		StringWriter stringWriter = new StringWriter();
		try {
			imageElement.write(new BufferedWriter(stringWriter));
		} catch (IOException ignored) {
		}
		// Only one trailing newline is removed. Every "/>" becomes ">". Example: <img
		// align="middle"/> becomes <img align="middle">.
		String imageString = stringWriter.toString();
		// remove the new line at the end if present
		imageString = imageString.replaceAll("\\n$", "");
		// remove the empty tag ending
		imageString = imageString.replace("/>", ">");
		// return the image tag
		return imageString;
	}
}
