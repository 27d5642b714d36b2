/*
 * Collects delivery log records in the order they arrive, in a list guarded by the instance lock.
 * The record and getRecords methods are synchronized, and getRecords returns an unmodifiable
 * snapshot, so records added later do not appear in a list already returned. Only the exam has a
 * getter here.
 */
package vue.exam.driver;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;
import com.dorlera.exam.delivery.log.records.item.ItemEnterRecord;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.info.ExamInformation;

/**
 * Keeps the records of the delivery log of an exam, in the order they are made.
 */
public class DeliveryRecorder {

    private final ExamInformation exam;

    private final TransactionalSystem system;

    private final List<DeliveryLogRecord> records = new ArrayList<DeliveryLogRecord>();

    public DeliveryRecorder(final ExamInformation exam, final TransactionalSystem system) {
        Validator.notNull("exam", exam);
        Validator.notNull("system", system);
        this.exam = exam;
        this.system = system;
    }

    public synchronized void record(final DeliveryLogRecord record) {
        Validator.notNull("record", record);
        records.add(record);
    }

    /** Records that the candidate enters an item. */
    public void recordEnter(final ItemEnterRecord record) {
        // Goes through record, so an enter record is stored under the same lock as any other
        // record.
        record(record);
    }

    public synchronized List<DeliveryLogRecord> getRecords() {
        // Copying under the lock lets callers iterate the result while other threads keep
        // recording.
        return Collections.unmodifiableList(new ArrayList<DeliveryLogRecord>(records));
    }

    public ExamInformation getExam() {
        return exam;
    }
}
