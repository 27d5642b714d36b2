package com.dorlera.exam.delivery.log.records.irt;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

/**
 * The interim IRT SEM estimate after an item.
 */
public final class InterimSEMRecord extends DeliveryLogRecord {

    public InterimSEMRecord(final Double value) {
        super("InterimSEM");
        put("value", value);
    }
}
