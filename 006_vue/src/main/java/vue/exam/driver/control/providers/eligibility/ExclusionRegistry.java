package vue.exam.driver.control.providers.eligibility;

import java.util.HashMap;
import java.util.Map;

/**
 * The exclusions of content nodes, by revision guid, or by content name for a node without one.
 */
final class ExclusionRegistry {

    private final Map<String, ExclusionRecord> records = new HashMap<String, ExclusionRecord>();

    private static String key(final String item, final String guid) {
        return guid == null ? "name:" + item : "guid:" + guid;
    }

    void add(final String item, final String guid, final Exclusion reason) {
        lookup(item, guid).add(reason);
    }

    /** Returns the record of the node, kept from its first look-up on; empty while it is not excluded. */
    ExclusionRecord lookup(final String item, final String guid) {
        final String key = key(item, guid);
        ExclusionRecord record = records.get(key);
        if (record == null) {
            record = new ExclusionRecord();
            records.put(key, record);
        }
        return record;
    }
}
