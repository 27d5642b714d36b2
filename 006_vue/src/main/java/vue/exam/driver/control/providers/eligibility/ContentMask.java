package vue.exam.driver.control.providers.eligibility;

import com.dorlera.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The content the candidate has seen before and must not be given again: the entries of the mask
 * files of earlier deliveries, and the content this delivery has taken so far. When enabled, the
 * mask keeps what this delivery has taken in its file (the restart exposure file), so that a
 * restarted delivery restores it.
 */
public class ContentMask {

    private final DefaultEligibilityPolicy policy;
    private final ContentMaskSerializer serializer = new ContentMaskSerializer();
    private final List<ContentMaskEntry> entries = new ArrayList<ContentMaskEntry>();
    private final List<ContentMaskEntry> nodeEntries = new ArrayList<ContentMaskEntry>();
    private Map<String, Integer> versions = Collections.emptyMap();
    private boolean enabled;
    private File file;

    public ContentMask(final DefaultEligibilityPolicy policy) {
        Validator.notNull("policy", policy);
        this.policy = policy;
    }

    /** Returns the entries of the content seen before. */
    public Collection<ContentMaskEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /** Returns the entries this delivery took before it was restarted. */
    public Collection<ContentMaskEntry> getNodeEntries() {
        return Collections.unmodifiableList(nodeEntries);
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    /** Sets the version of each source of the content, kept in the file with the entries. */
    public void setVersions(final Map<String, Integer> versions) {
        this.versions = new HashMap<String, Integer>(versions);
    }

    /** Adds an entry of a mask file of an earlier delivery. */
    public void add(final ContentMaskEntry entry) {
        entries.add(entry);
    }

    /** Restores an entry this delivery took before it was restarted. */
    public void restore(final ContentMaskEntry entry) {
        nodeEntries.add(entry);
    }

    /**
     * Takes the content this delivery has taken so far, as its exclusion reasons (content guid, or
     * name without one, to its source), and keeps it in the file when the mask is enabled.
     */
    public void apply(final Map<String, String> taken) throws IOException {
        nodeEntries.clear();
        for (final Map.Entry<String, String> item : taken.entrySet()) {
            nodeEntries.add(new ContentMaskEntry(item.getKey(), isGuid(item.getKey()) ? item.getKey() : null,
                    policy.exclusionFor(item.getValue())));
        }
        if (enabled && file != null) {
            serializer.write(file, versions, nodeEntries);
        }
    }

    private static boolean isGuid(final String key) {
        try {
            UUID.fromString(key);
            return true;
        } catch (final IllegalArgumentException e) {
            return false;
        }
    }
}
