/*
 * Declares what an auditor does: it is started with a provider tree node and its configuration,
 * receives timed audit events, and returns per-entry data under the keys it lists.
 */
package vue.exam.driver.control.providers.audit;

import java.util.Collection;
import java.util.Map;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * Audits the events of items.
 */
public interface Auditor {

    /**
     * ItemHistoryAuditor throws IllegalStateException here if start has not run first.
     */
    void handleEvent(AuditProvider.AuditEvent event, long timestamp);

    void start(ProviderTreeNode node, ContentNode config);

    Map<String, Object> collectData(JournalEntry entry, boolean includeAll);

    Collection<String> getAuditedKeys();
}
