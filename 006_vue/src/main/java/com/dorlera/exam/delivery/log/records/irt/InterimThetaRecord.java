package com.dorlera.exam.delivery.log.records.irt;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

/**
 * The interim IRT Theta estimate after an item.
 */
public final class InterimThetaRecord extends DeliveryLogRecord {

    public InterimThetaRecord(final Double value) {
        super("InterimTheta");
        put("value", value);
    }
}
