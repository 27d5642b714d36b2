package vue.exam.driver.result;

import java.util.Comparator;
import java.util.Map;

import vue.exam.driver.control.providers.audit.AuditRecord;

/**
 * Orders the history records of the result by time, and records of the same time by the position
 * of their item entry in the result.
 */
final class HistoryOrderComparator implements Comparator<Object> {

    private final ExamResultWriter writer;
    private final Map<?, ?> entriesByRecord;

    HistoryOrderComparator(final ExamResultWriter writer, final Map<?, ?> entriesByRecord) {
        this.writer = writer;
        this.entriesByRecord = entriesByRecord;
    }

    @Override
    public int compare(final Object first, final Object second) {
        final int byTime = Long.compare(((AuditRecord) first).getTimestamp(), ((AuditRecord) second).getTimestamp());
        if (byTime != 0) {
            return byTime;
        }
        return Integer.compare(writer.entries.indexOf(entriesByRecord.get(first)),
                writer.entries.indexOf(entriesByRecord.get(second)));
    }
}
