package com.dorlera.exam.delivery.log.records;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record of the delivery log: its kind, when it was made and its fields, in order.
 */
public abstract class DeliveryLogRecord {

    private final String name;

    private final long timestamp = System.currentTimeMillis();

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    protected DeliveryLogRecord(final String name) {
        this.name = name;
    }

    /** Adds a field; {@code null} gives an empty value. */
    protected final void put(final String field, final Object value) {
        fields.put(field, value == null ? "" : String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getFields() {
        return Collections.unmodifiableMap(fields);
    }

    @Override
    public String toString() {
        return name + fields;
    }
}
