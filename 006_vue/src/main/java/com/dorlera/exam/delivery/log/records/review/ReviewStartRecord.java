/*
 * Logs the start of a review as a ReviewStart record with no fields, only its name and timestamp.
 */
package com.dorlera.exam.delivery.log.records.review;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

/**
 * A review starts.
 */
public final class ReviewStartRecord extends DeliveryLogRecord {

    public ReviewStartRecord() {
        super("ReviewStart");
    }
}
