package com.dorlera.exam.core.module;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Finds exam component modules ({@code JAR} files) visible to the main exam driver.
 */
public class ModuleLocator {
    /** The name of the XML file in a component JAR ({@code examComponents.xml}). */
    private static final String EXAM_COMPONENTS = "META-INF/examComponents.xml";
    /** The name of the Spring configuration file in a component JAR. */
    private static final String MODULE_CONTEXT = "META-INF/spring/module-context.xml";
    private static final Logger LOG = Logger.getLogger(ModuleLocator.class);
    /**
     * Read once when the class loads; the classpath string is split on this separator.
     */
    private static final String pathSeparator = System.getProperty("path.separator");

    private ModuleLocator() {
    }

    /**
     * Reads all bytes from the given stream (and closes it).
     * @param is The stream (closed once the data has been read) (This should not be null).
     * @throws IOException If reading the stream fails.
     * @return The resulting bytes.
     */
    private static byte[] bytesFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int read = 0;
        // Copies in chunks of 2048 bytes until read signals the end of the stream.
        while ((read = is.read(buffer)) > 0) {
            baos.write(buffer, 0, read);
        }
        is.close();
        return baos.toByteArray();
    }

    /** Answers the {@code JAR} file(s) that are in the classpath. */
    private static File[] findJars() {
        String classPath = System.getProperty("java.class.path");
        String[] cpElements = classPath.split(pathSeparator);
        LOG.debug(String.format("%s", Arrays.asList(cpElements)));
        List<File> jars = new ArrayList<File>(cpElements.length);
        for (String cpElement : cpElements) {
            // The name check is case-sensitive and needs only a "jar" suffix. Directories of
            // classes are never scanned.
            if (cpElement.endsWith("jar") && !new File(cpElement).isDirectory()) {
                jars.add(new File(cpElement));
            }
        }
        return jars.toArray(new File[jars.size()]);
    }

    /**
     * Looks for any JAR in the classpath that has both a 'META-INF/spring/module-context.xml'
     * and a 'META-INF/examComponents.xml' file and returns their file contents in an array.
     * @return Zero, one or more entries with the content of found components.
     */
    public static ModuleData[] discover() {
        List<ModuleData> examComponentJars = new ArrayList<ModuleData>();
        final File[] jars = findJars();
        // Results follow classpath order, which sets the order in which plugins are later
        // consulted.
        for (File jar : jars) {
            ModuleData conf = getModuleData(jar);
            if (conf != null) {
                examComponentJars.add(conf);
            }
        }
        return examComponentJars.toArray(new ModuleData[examComponentJars.size()]);
    }

    /**
     * Locates the exam component data from the given JAR (if present).
     * @param jar The JAR file containing the components.
     * @return The extracted data (or null if the JAR is not a module).
     */
    private static ModuleData getModuleData(File jar) {
        ZipFile zip;
        try {
            // A classpath jar that cannot be opened stops discovery with a RuntimeException rather
            // than being skipped.
            zip = new ZipFile(jar);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // A jar lacking either entry is not a module and yields null. The zip is closed in
            // every case by the finally block.
            byte[] moduleContextXML = bytesFromEntry(zip, MODULE_CONTEXT);
            if (moduleContextXML == null) {
                return null;
            }
            byte[] examComponentXML = bytesFromEntry(zip, EXAM_COMPONENTS);
            if (examComponentXML == null) {
                return null;
            }
            return new ModuleData(jar, examComponentXML, moduleContextXML);
        }
        finally {
            try {
                zip.close();
            }
            catch (IOException ioe) {
                LOG.error(ioe);
            }
        }
    }

    /**
     * Reads the bytes of the named entry from the provided zip file.
     * @param jar The JAR to read from.  This should not be null.  This JAR is not closed.
     * @param entryName The name of the entry to read.  This should not be null.
     * @return The bytes from the entry (or null if the entry does not exist).
     */
    private static byte[] bytesFromEntry(ZipFile jar, String entryName) {
        ZipEntry entry = jar.getEntry(entryName);
        if (entry == null) {
            return null;
        }

        InputStream is = null;
        byte[] entryData = null;
        try {
            is = jar.getInputStream(entry);
            entryData = bytesFromStream(is);
        }
        catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        finally {
            // On success bytesFromStream has already closed the stream; this close covers the path
            // where reading threw.
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException ioe) {
                LOG.error(ioe);
            }
        }
        return entryData;
    }
}
