/*
 * Transaction carrying one audit event, which it stores as given and returns unchanged.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.control.providers.audit.AuditProvider;

/**
 * Records an audit event.
 */
public final class AuditTransaction implements Transaction {

    /**
     * Serialization version of this class; changing it stops instances serialized under the old
     * value from being read back.
     */
    private static final long serialVersionUID = 1L;

    private final AuditProvider.AuditEvent event;

    public AuditTransaction(final AuditProvider.AuditEvent event) {
        this.event = event;
    }

    public AuditProvider.AuditEvent getEvent() {
        return event;
    }
}
