/*
 * Turns each ITEM_EXIT event that arrives while the sequencer shows an item into one history
 * record, kept in a list for that item's identifier. collectData later returns a copy of that list
 * for the same item entry. start must be called before any event, because handleEvent refuses
 * events until then. Records stay in this instance's map for its lifetime, so an item visited
 * three times ends up with three records.
 */
package vue.exam.driver.control.providers.audit;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * Audits the history of items: each time the candidate leaves an item it records the response, its
 * correctness and the time spent. {@link #collectData} hands the records of an item under
 * {@link #HISTORY_KEY}.
 */
public final class ItemHistoryAuditor implements Auditor {

    /** The fields of a history record. */
    public enum HistoryField {
        EXAM_STATE, GUID, RESPONSE, ALT_RESPONSE, IS_CORRECT, TIME_SECONDS, WEIGHT, TIME_MILLESECONDS,
        COMMENT_TIME, PLOT_TIME, THETA, SEM
    }

    /** The key of the records in the data collected for an item. */
    public static final String HISTORY_KEY = "history";

    private final Sequencer sequencer;
    /**
     * Keyed by the item entry's identifier. Each list grows by one record per exit, in the order
     * the events arrive.
     */
    private final Map<String, List<AuditRecord>> records = new HashMap<String, List<AuditRecord>>();
    private boolean started;

    public ItemHistoryAuditor(final Sequencer sequencer) {
        Validator.notNull("sequencer", sequencer);
        this.sequencer = sequencer;
    }

    @Override
    public void handleEvent(final AuditProvider.AuditEvent event, final long timestamp) {
        // Only the flag set by start is checked; the config passed to start is not used.
        if (!started) {
            throw new IllegalStateException("Auditor not started");
        }
        final JournalEntry current = sequencer.getCurrentEntry();
        // All other events, and exits with no current entry or a non-item entry, are ignored
        // without error. The cast below relies on SHOW_ITEM entries being ItemJournalEntry
        // instances.
        if (event == AuditProvider.AuditEvent.ITEM_EXIT && current != null
                && current.getAction() == SequencerAction.SHOW_ITEM) {
            final ItemJournalEntry entry = (ItemJournalEntry) current;
            final Map<HistoryField, Object> fields = new EnumMap<HistoryField, Object>(HistoryField.class);
            fields.put(HistoryField.EXAM_STATE, event.name());
            fields.put(HistoryField.GUID, entry.getItemUuid());
            final ResponseModel[] models = entry.getModels();
            // Only the first response model is recorded; an entry with no models records an empty
            // string.
            fields.put(HistoryField.RESPONSE, models.length == 0 ? "" : models[0].getResponse());
            fields.put(HistoryField.IS_CORRECT, entry.isCorrectlyAnswered());
            // The same section time is stored twice. For example, 61500 ms gives TIME_SECONDS 61,
            // because long division truncates, and TIME_MILLESECONDS 61500.
            final long millis = entry.getTime(TimingMode.SECTION_TIMING);
            fields.put(HistoryField.TIME_SECONDS, millis / 1000);
            fields.put(HistoryField.TIME_MILLESECONDS, millis);
            // Stored as getTime returns it, without the conversion applied to section time.
            fields.put(HistoryField.COMMENT_TIME, entry.getTime(TimingMode.COMMENT_REVIEW_TIMING));
            // The list is created on an item's first exit, so collectData finds null for an item
            // that was never exited.
            List<AuditRecord> itemRecords = records.get(entry.getIdentifier());
            if (itemRecords == null) {
                itemRecords = new ArrayList<AuditRecord>();
                records.put(entry.getIdentifier(), itemRecords);
            }
            // AuditRecord copies the map into its own unmodifiable EnumMap.
            itemRecords.add(new AuditRecord(timestamp, fields));
        }
    }

    @Override
    public void start(final ProviderTreeNode node, final ContentNode config) {
        Validator.notNull("node", node);
        // A null node fails validation before the flag is set, so the auditor stays unstarted.
        started = true;
    }

    @Override
    public Map<String, Object> collectData(final JournalEntry entry, final boolean includeAll) {
        Validator.notNull("entry", entry);
        final Map<String, Object> data = new HashMap<String, Object>();
        // Entries that are not items, and items without records, yield an empty map rather than
        // null.
        if (entry.getAction() == SequencerAction.SHOW_ITEM) {
            final List<AuditRecord> itemRecords = records.get(((ItemJournalEntry) entry).getIdentifier());
            if (itemRecords != null) {
                // A new list is returned, so callers cannot add to or remove from the stored
                // history. The records themselves are shared but unmodifiable.
                data.put(HISTORY_KEY, new ArrayList<AuditRecord>(itemRecords));
            }
        }
        return data;
    }

    @Override
    public Collection<String> getAuditedKeys() {
        // Matches the only key collectData ever puts.
        return Collections.singletonList(HISTORY_KEY);
    }
}
