/*
 * Holds two values that are fixed at construction, and either may be null. It defines no equals or
 * hashCode of its own.
 */
package com.dorlera.util;

/**
 * Two values held together.
 */
public final class Pair<L, R> {

    private final L left;
    private final R right;

    public Pair(final L left, final R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }
}
