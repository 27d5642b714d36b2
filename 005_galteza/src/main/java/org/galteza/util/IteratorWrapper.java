package org.galteza.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An Iterator that wraps another Iterator and leaves out every
 * entry for which the {@link #skip(Object)} method returns true.
 */
public class IteratorWrapper implements Iterator { 

	/**
	 * A private sentinel rather than null, so null entries from the wrapped Iterator pass through
	 * as ordinary values.
	 */
	private static final Object endMarker = new Object();

	private final Iterator iterator;
	/**
	 * hasNext and next share one look-ahead value, so repeated hasNext calls consume nothing.
	 */
	private boolean needsAdvance=true;
	private Object nextValue;

	/**
	 * Create a new IteratorWrapper that uses this Iterator
	 * as an underlying implementation
	 */
	public IteratorWrapper(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		if (needsAdvance) {
			advance();
		}
		return nextValue != endMarker;
	}

	public Object next() {
		if (needsAdvance) {
			advance();
		}
		if (nextValue == endMarker) {
			throw new NoSuchElementException();
		}
		// Marks the look-ahead as used so the following call pulls a fresh entry.
		needsAdvance=true;
		return nextValue;
	}

	void advance() {
		while (true) {
			boolean hasNext = iterator.hasNext();
			Object candidate = (hasNext ? iterator.next() : endMarker);
			this.nextValue = candidate;
			// skip is never called for the end marker.
			if (! hasNext || ! skip(nextValue)) {
				break;
			}
		}
		needsAdvance=false;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Override this method to filter the entries.
	 * Return <code>true</code> if the given value from the underlying
	 * Iterator should be ignored.
	 */
	protected boolean skip(Object entry) {
		return false;
	}
}
