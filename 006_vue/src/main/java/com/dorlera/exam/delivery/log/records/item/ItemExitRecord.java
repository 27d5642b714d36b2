/*
 * Logs the candidate leaving an item as an ItemExit record of seven fields in the order put.
 * Booleans and numbers are stored as strings, and null becomes an empty value.
 */
package com.dorlera.exam.delivery.log.records.item;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

import java.util.Collection;

/**
 * The candidate leaves an item.
 */
public final class ItemExitRecord extends DeliveryLogRecord {

    public ItemExitRecord(final String item, final String responses, final boolean sampled, final int stage,
            final Collection<Variable> variables, final String reviewType, final long duration) {
        super("ItemExit");
        put("item", item);
        put("responses", responses);
        put("sampled", sampled);
        put("stage", stage);
        // A standard collection's string form lists each Variable as name=value.
        put("variables", variables);
        put("reviewType", reviewType);
        put("duration", duration);
    }
}
