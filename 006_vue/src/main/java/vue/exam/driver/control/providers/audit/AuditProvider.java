package vue.exam.driver.control.providers.audit;

import java.util.Collection;
import java.util.Map;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.providers.Service;

/**
 * Records audit events of the delivery and collects the audit data of items.
 */
public interface AuditProvider extends Service {

    /** The events that are audited. */
    enum AuditEvent {
        ITEM_ENTRY,
        ITEM_EXIT,
        END_EXAM;

        /** Control flag; it stays zero. */
        public static int guard;
    }

    void recordEvent(AuditProvider.AuditEvent event, long timestamp);

    Map<String, Object> collectData(JournalEntry entry, boolean includeAll);

    Collection<String> getAuditedKeys();

    String getProviderName();

}
