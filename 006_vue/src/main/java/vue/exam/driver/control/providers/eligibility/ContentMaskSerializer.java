package vue.exam.driver.control.providers.eligibility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the entries of a {@link ContentMask} in a mask file. The file format is not in the
 * sources; this is a plain one: a line an entry, its name, identity (empty when unknown) and exclusion
 * separated by tabs; lines starting with '#' are remarks, such as the version of each source.
 */
public class ContentMaskSerializer {

    private static final String SEPARATOR = "\t";
    private static final String REMARK = "#";

    /** Checks whether the file is a mask file that can be read. */
    public boolean canRead(final File file) {
        try {
            read(file);
            return true;
        } catch (final RuntimeException e) {
            return false;
        }
    }

    /**
     * @throws IllegalStateException if the file cannot be read or holds a line that is not an entry
     */
    public List<ContentMaskEntry> read(final File file) {
        final List<ContentMaskEntry> entries = new ArrayList<ContentMaskEntry>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().isEmpty() || line.startsWith(REMARK)) {
                    continue;
                }
                final String[] fields = line.split(SEPARATOR, -1);
                if (fields.length != 3) {
                    throw new IllegalStateException("Not a mask entry in " + file + ": " + line);
                }
                entries.add(new ContentMaskEntry(fields[0], fields[1].isEmpty() ? null : fields[1],
                        Exclusion.valueOf(fields[2])));
            }
        } catch (final IOException e) {
            throw new IllegalStateException("Cannot read the mask file " + file, e);
        } catch (final IllegalArgumentException e) {
            throw new IllegalStateException("Not a mask file: " + file, e);
        }
        return entries;
    }

    public void write(final File file, final Map<String, Integer> versions, final Collection<ContentMaskEntry> entries)
            throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (final Map.Entry<String, Integer> version : versions.entrySet()) {
                out.write(REMARK + version.getKey() + SEPARATOR + version.getValue() + "\n");
            }
            for (final ContentMaskEntry entry : entries) {
                out.write(entry.getName() + SEPARATOR + (entry.getIdentity() == null ? "" : entry.getIdentity())
                        + SEPARATOR + entry.getValue().name() + "\n");
            }
        }
    }
}
