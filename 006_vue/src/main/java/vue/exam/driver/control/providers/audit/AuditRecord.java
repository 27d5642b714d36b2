package vue.exam.driver.control.providers.audit;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * One record of an item's history: when it was taken and the values of its fields.
 */
public final class AuditRecord {

    private final long timestamp;
    private final Map<ItemHistoryAuditor.HistoryField, Object> fields;

    public AuditRecord(final long timestamp, final Map<ItemHistoryAuditor.HistoryField, Object> fields) {
        this.timestamp = timestamp;
        this.fields = Collections.unmodifiableMap(new EnumMap<ItemHistoryAuditor.HistoryField, Object>(fields));
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<ItemHistoryAuditor.HistoryField, Object> getFields() {
        return fields;
    }
}
