/*
 * Loads the image file named by an attribute value and returns it re-encoded as PNG bytes.
 * makeTypedAttributeValue canonicalizes the path and calls getImageData, which takes the first
 * ImageIO reader for the stream, decodes image 0 and writes it out as PNG. isValidImage then loads
 * those bytes again through ImageIcon to confirm they decode and to warn when the image exceeds
 * maxSize. Failures are reported through the logger and give null.
 */
package com.dorlera.exam.compiler.parsers.qti.util;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.util.Validator;

import java.awt.Dimension;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.swing.ImageIcon;

/**
 * ImageDataConstructor objects convert a java.io.File object into the byte array data representing the image.
 */
public class ImageDataConstructor implements AttributeValueConstructor {
    /**
     * Recommended largest width and height; bigger images are still accepted but produce a
     * warning.
     */
    private final Dimension maxSize;

    public ImageDataConstructor(Dimension maxSize) {
        Validator.notNull("maxSize", maxSize);
        this.maxSize = maxSize;
    }

    private byte[] getImageData(final File imageFile, Logger logger) throws IOException {
        FileImageInputStream fiis = new FileImageInputStream(imageFile);
        Iterator<ImageReader> it = ImageIO.getImageReaders(fiis);

        // No registered reader recognizes the stream's format, so the stream is closed and null
        // returned.
        if (!it.hasNext()) {
            logger.error(String.format("Could not read image %s", imageFile.getPath()));
            fiis.close();
            return null;
        }

        ImageReader reader = it.next();
        reader.setInput(fiis);

        BufferedImage image;
        try {
            // Only the first image in the file is read, so any later frames are dropped.
            image = reader.read(0);
        } catch (IOException e) {
            logger.error(new Exception("Unable to read image " + imageFile.getPath(), e));
            fiis.close();
            reader.dispose();
            return null;
        }

        // The stream and reader are released before encoding, as the decoded BufferedImage no
        // longer depends on them.
        fiis.close();
        reader.dispose();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encoding to PNG gives the caller one format whatever readable type the source file
        // had.
        ImageIO.write(image, "png", baos);
        byte[] imageData = baos.toByteArray();
        return isValidImage(imageFile, imageData, logger)? imageData : null;
    }

    private boolean isValidImage(File imageFile, byte[] imageData, Logger logger) {
        ImageIcon icon = new ImageIcon(imageData);
        if (icon.getImageLoadStatus() == MediaTracker.ERRORED) {
            logger.error(
                String.format("Invalid or unsupported image data for %s. Supported formats include png, jpeg, gif.",
                    imageFile.getName()));
            return false;
        }

        Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        // Exceeding either dimension, for example 1200 by 600 against a maximum of 1024 by 768,
        // only logs a warning and the method still returns true.
        if (size.width > maxSize.width || size.height > maxSize.height) {
            logger.warning(
                String.format("Image %s has a dimension [width: %d, height: %d] which exceeds the recommended image dimension [width: %d, height: %d]",
                    imageFile.getName(), size.width, size.height, maxSize.width, maxSize.height));
        }

        return true;
    }

    /**
     * Convert the provided File object into the byte array data representing the image.
     *
     * @param name the attribute name associated with the supplied value.
     * @param value the path to the file as a String object.
     * @param logger the Logger object used to report errors and warnings.
     * @return the byte[] object
     */
    public Object makeTypedAttributeValue(String name, String value, Logger logger) {
        Validator.notNull("value", value);
        Validator.notNull("logger", logger);
        byte[] imageData = null;

        try {
            File imageFile = new File(value).getCanonicalFile();
            // A missing file is logged and processing continues; opening the stream in
            // getImageData then throws an IOException, which is caught and logged below.
            if (!imageFile.exists()) {
                logger.error(String.format("No such image file: %s", value));
            }

            imageData = getImageData(imageFile, logger);
        } catch (IOException ioe) {
            logger.error(ioe);
        }

        return imageData;
    }
}
