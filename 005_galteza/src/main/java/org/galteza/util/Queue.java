/*
 * Wraps an ArrayDeque so that push adds at the tail and pop takes from the head, giving null when
 * empty.
 */
package org.galteza.util;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue.
 */
public class Queue {
    private final ArrayDeque<Object> deque = new ArrayDeque<Object>();

    public void push(Object o) { deque.addLast(o); }

    public Object pop() { return deque.pollFirst(); }

    public int size() { return deque.size(); }
}
