package org.galteza.pdf2;

import java.util.Iterator;

// Iterator over the option entries, creating each entry as needed
class FormChoiceOptionIterator implements Iterator {

	int cursor;
	final FormChoiceOptionEntrySet entries;

	FormChoiceOptionIterator(FormChoiceOptionEntrySet entries) {
		this.entries = entries;
		this.cursor = 0;
	}

	public boolean hasNext() {
		// The size is read on every call, so removals done through remove() are seen.
		return this.cursor != entries.size();
	}

	public void remove() {
		// Remove the entry last returned by next()
		entries.map.options.remove(--this.cursor);
		entries.map.choice.markChanged();
	}

	public Object next() {
		final int current = this.cursor++;
		// Each entry keeps only an index and reads the array whenever it is used.
		return new FormChoiceOptionEntry(this, current);
	}
}
