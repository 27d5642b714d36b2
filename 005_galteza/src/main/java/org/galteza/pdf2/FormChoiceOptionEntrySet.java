package org.galteza.pdf2;

import java.util.AbstractSet;
import java.util.Iterator;

// Entry set view of the option map, backed by the option array
class FormChoiceOptionEntrySet extends AbstractSet {

	final FormChoiceOptionMap map;

	FormChoiceOptionEntrySet(FormChoiceOptionMap map) {
		this.map = map;
	}

	@Override
	public int size() {
		// A live view with no copy, so its size is always the current option count.
		return map.options.size();
	}

	@Override
	public Iterator iterator() {
		return new FormChoiceOptionIterator(this);
	}
}
