package com.dorlera.exam.compiler.parsers.qti;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Stack;

/**
 * Specialized Iterator returning elements in the order specified by a TraversalDirection enumeration.
 */
public class StackIterator<E> implements Iterator<E> {

    // -- FIELDS
    private final Iterator<E> stackIterator;

    // -- CONSTRUCTORS
    /**
     * Constructor.
     *
     * @param stack     The stack of elements to iterate
     * @param direction The direction to traverse the stack
     * @throws IllegalArgumentException Thrown if the stack or the direction is null
     */
    public StackIterator(final Stack<E> stack, final QTIParserContext.TraversalDirection direction) {
        if (stack == null) {
            throw new IllegalArgumentException("Null: stack");
        }
        if (direction == null) {
            throw new IllegalArgumentException("Null: direction");
        }

        // Any direction other than BOTTOM_TO_TOP, including constants added later, goes from the
        // top down. Stack.iterator() starts at index 0, the first pushed element.
        if (QTIParserContext.TraversalDirection.BOTTOM_TO_TOP.equals(direction)) {
            // -- base to top
            this.stackIterator = stack.iterator();
        } else {
            // -- top to base
            this.stackIterator = new ReverseIterator<E>(stack);
        }
    }


    // -- PUBLIC
    /**
     * Determine whether there is another element to iterate over
     *
     * @return True if there is at least one more element to iterate; false otherwise.
     */
    @Override
    public boolean hasNext() {
        return stackIterator.hasNext();
    }

    /**
     * Get the next element.
     *
     * @return The next element
     */
    @Override
    public E next() {
        return stackIterator.next();
    }

    /**
     * Remove the last returned element from the stack.
     */
    @Override
    public void remove() {
        // Removes the element from the stack itself. This throws IllegalStateException if next()
        // has not been called, and the iterator fails fast if the stack is modified by other
        // means.
        stackIterator.remove();
    }


    // -- PRIVATE
    /**
     * Specialized Iterator for traversing a stack from top to bottom.
     */
    private class ReverseIterator<E> implements Iterator<E> {
        // -- FIELDS
        private final ListIterator<E> stackListIterator;

        // -- CONSTRUCTORS
        /**
         * Constructor.
         */
        private ReverseIterator(final Stack<E> stack) {
            if (stack == null) {
                throw new IllegalArgumentException("Null: stack");
            }

            // The cursor starts after the last element, so previous() returns the top first. On an
            // empty stack, hasNext() is false immediately.
            this.stackListIterator = stack.listIterator(stack.size());
        }


        // -- PUBLIC
        @Override
        public boolean hasNext() {
            return stackListIterator.hasPrevious();
        }

        @Override
        public E next() {
            // Throws NoSuchElementException once the bottom of the stack has been passed.
            return stackListIterator.previous();
        }

        @Override
        public void remove() {
            stackListIterator.remove();
        }

    }
}
