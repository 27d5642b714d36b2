package org.galteza.pdf2;

import java.util.AbstractSet;
import java.util.Iterator;

// Entry set view of the option map, backed by the option array
class FormChoice$0$1 extends AbstractSet {

	final FormChoice$0 map;

	FormChoice$0$1(FormChoice$0 map) {
		this.map = map;
	}

	@Override
	public int size() {
		// A live view with no copy, so its size is always the current option count.
		return map.options.size();
	}

	@Override
	public Iterator iterator() {
		return new FormChoice$0$1$2(this);
	}
}
