/*
 * Logs the candidate's input to a response as a Response record. Status and both flags are stored
 * as strings, in the order put, and a null title, key or input becomes empty.
 */
package com.dorlera.exam.delivery.log.records.response;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

/**
 * The candidate's input to a response.
 */
public final class ResponseRecord extends DeliveryLogRecord {

    public ResponseRecord(final String title, final String key, final String input, final int status,
            final boolean optional, final boolean reconstructed) {
        super("Response");
        put("title", title);
        put("key", key);
        put("input", input);
        put("status", status);
        put("optional", optional);
        put("reconstructed", reconstructed);
    }
}
