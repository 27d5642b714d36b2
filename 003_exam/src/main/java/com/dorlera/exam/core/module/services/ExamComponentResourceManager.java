package com.dorlera.exam.core.module.services;

import com.dorlera.util.FileUtil;
import com.dorlera.util.Validator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Resolves classpath resources to files readable from disk. Results are cached per identifier for
 * the life of this instance, including a null result for a resource that was not found.
 */
public class ExamComponentResourceManager implements FileResourceManager {


    private static final String FILE_PROTOCOL = "file";
    private static final String JAR_PROTOCOL = "jar";


    private static final Category LOG = Logger.getLogger(ExamComponentResourceManager.class);


    private final File tempDir;


    /**
     * Keyed by identifier. An identifier not found on the classpath is stored with a null value,
     * so later lookups return null without searching again.
     */
    private final Map<String, File> examComponentCache = new HashMap<>();

    public ExamComponentResourceManager() {
        this(new File(System.getProperty("java.io.tmpdir")));
    }

    public ExamComponentResourceManager(File tempDir) {
        Validator.notNull("tempDir", tempDir);

        this.tempDir = tempDir;
    }

    /**
     * Every call creates a new temporary ".swf" file under parentDirectory, even for the same
     * resource. fileName is used only in the log message.
     */
    private static File extractFileFromJar(URL resource, File parentDirectory, String fileName) throws IOException {

        Validator.notNull("resource", resource);
        Validator.notNull("parentDirectory", parentDirectory);
        Validator.notEmpty("fileName", fileName);

        if (!JAR_PROTOCOL.equalsIgnoreCase(resource.getProtocol())) {
            throw new IllegalArgumentException("Supplied URL uses an unsupported protocol: " +
                    resource.getProtocol() +
                    " URL: " +
                    resource.toExternalForm());
        }

        // create a temporary file with the .swf extension in the parent directory
        File file = FileUtil.createTemporaryFile(parentDirectory, ".swf");

        // ensure that the parent directory exists
        FileUtil.ensureDirectoryExists(file.getParentFile());

        // The extracted copy is removed when the JVM exits.
        file.deleteOnExit();

        LOG.debug("Extracting " + fileName + " to " + file.getAbsolutePath());
        try (OutputStream outputStream = new FileOutputStream(file);
             InputStream inputStream = resource.openStream()) {
            FileUtil.transferStream(inputStream, outputStream);
        }
        return file;
    }

    private File getFileFromClasspath(String identifier, File parentDirectory) throws IOException, URISyntaxException {
        // This is a class loader lookup, so the identifier is a resource name relative to the
        // classpath root.
        URL resource = getClass().getClassLoader().getResource(identifier);
        if (resource == null) {
            return null;
        }

        String protocol = resource.getProtocol();

        LOG.debug("Found resource at " + resource.toExternalForm());

        // Plain file resources are returned in place rather than copied, so the returned file is
        // the original on disk.
        if (FILE_PROTOCOL.equalsIgnoreCase(protocol)) {
            // this content is found on the filesystem. simply create a File
            // object for the content instead of copying it into the temporary
            // folder.
            URI uri = resource.toURI();
            File swfFile = new File(uri);
            if (swfFile.exists()) {
                return swfFile.getAbsoluteFile();
            } else {
                throw new RuntimeException(swfFile.getAbsolutePath() + " does not exist");
            }
        } else if (JAR_PROTOCOL.equalsIgnoreCase(protocol)) {
            // this content is contained in a jar. create a local file object
            // based on the
            // named content and copy the content from the jar. this will enable
            // external executables to access the data.
            return extractFileFromJar(resource, parentDirectory, identifier);
        } else {
            throw new IllegalArgumentException("Unsupported URI protocol - " + protocol + " - found in " + identifier);
        }

    }


    /**
     * The uri argument has no effect beyond the warning.
     */
    @Override
    public File getResource(String identifier, String uri) {
        Validator.notEmpty("identifier", identifier);

        if (uri != null) {
            // this file manager does not support the specification of a URI
            LOG.warn("URI attribute is not supported by ExamComponentResourceManager");
        }

        // containsKey is used rather than a null check on get, so a cached null result is returned
        // as is.
        if (examComponentCache.containsKey(identifier)) {
            return examComponentCache.get(identifier);
        }

        File parentDirectory = tempDir;

        // Ensure that the location of temporary files exists.
        FileUtil.ensureDirectoryExists(parentDirectory);

        File examComponentResource;
        try {
            examComponentResource = getFileFromClasspath(identifier, parentDirectory);

        } catch (IOException cause) {
            // Checked failures are wrapped and nothing is cached for them, so a later call for the
            // same identifier tries again.
            throw new RuntimeException("Error while locating required resource " + identifier, cause);
        } catch (URISyntaxException cause) {
            throw new RuntimeException("Error while locating required resource " + identifier, cause);
        }

        examComponentCache.put(identifier, examComponentResource);

        return examComponentResource;
    }

    /**
     * @see FileResourceManager#getResourceInBytes(String)
     */
    @Override
    public byte[] getResourceInBytes(String identifier) {
        throw new UnsupportedOperationException("This file manager does not support retrieving the resource as a byte array.");
    }

}
