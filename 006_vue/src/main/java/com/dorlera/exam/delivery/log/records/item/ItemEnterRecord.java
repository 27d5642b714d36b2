/*
 * Logs the candidate's entry into an item as an ItemEnter record with fields in the order put. A
 * null argument becomes an empty value, and the others become their string form.
 */
package com.dorlera.exam.delivery.log.records.item;

import com.dorlera.exam.delivery.log.records.DeliveryLogRecord;

import java.util.List;

/**
 * The candidate enters an item.
 */
public final class ItemEnterRecord extends DeliveryLogRecord {

    public ItemEnterRecord(final String item, final String responses, final String reviewType,
            final Object entryType, final List<?> attributes) {
        super("ItemEnter");
        put("item", item);
        put("responses", responses);
        put("reviewType", reviewType);
        put("entryType", entryType);
        put("attributes", attributes);
    }
}
