package com.dorlera.exam.delivery.log.records.item;

/**
 * A variable of an item as the delivery log records it.
 */
public final class Variable {

    private final String name;

    private final String value;

    public Variable(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + '=' + value;
    }
}
