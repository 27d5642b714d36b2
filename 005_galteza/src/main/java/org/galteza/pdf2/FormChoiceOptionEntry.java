/*
 * Exposes one option of a choice field as a map entry whose key is the displayed text and whose
 * value is the export value, both decoded with the field's encoding. The entry holds only a
 * position, so it reads the options array on every call and reflects changes made there. setValue
 * rewrites that array slot and marks the field changed.
 */
package org.galteza.pdf2;

import java.util.Map;

// A single option entry, created as needed. setValue writes through to the option array.
class FormChoiceOptionEntry implements Map.Entry {

	final int index;
	final FormChoiceOptionIterator iterator;

	FormChoiceOptionEntry(FormChoiceOptionIterator iterator, int index) {
		this.iterator = iterator;
		this.index = index;
	}

	public Object getKey() {
		// A pair is stored as [export value, text], so the key is element 1; a plain string serves
		// as both key and value.
		final PDFObject option = iterator.entries.map.options.get(index);
		return (option instanceof PDFArray) ? ((PDFArray)option).getString(1).decode(iterator.entries.map.choice.getEncoding()) : ((PdfString)option).decode(iterator.entries.map.choice.getEncoding());
	}

	public Object getValue() {
		final PDFObject option = iterator.entries.map.options.get(index);
		return (option instanceof PDFArray) ? ((PDFArray)option).getString(0).decode(iterator.entries.map.choice.getEncoding()) : ((PdfString)option).decode(iterator.entries.map.choice.getEncoding());
	}

	public Object setValue(final Object o) {
		final PDFObject option = iterator.entries.map.options.get(index);
		iterator.entries.map.choice.markChanged();
		// A null value collapses a pair to its text alone and returns the old export value; a
		// plain string is left as it is and null is returned.
		if (o == null) {
			if (option instanceof PDFArray) {
				final PDFObject previous = ((PDFArray)option).get(0);
				iterator.entries.map.options.set(index, ((PDFArray)option).get(1));
				return (previous instanceof PdfString) ? ((PdfString)previous).decode(iterator.entries.map.choice.getEncoding()) : null;
			}
			return null;
		}
		else if (option instanceof PDFArray) {
			final PDFObject previous = ((PDFArray)option).get(0);
			((PDFArray)option).set(0, new PdfString((String)o, iterator.entries.map.choice.getEncoding()));
			return (previous instanceof PdfString) ? ((PdfString)previous).decode(iterator.entries.map.choice.getEncoding()) : null;
		}
		else {
			// A plain string gains its own export value by becoming an [o, text] pair; the old
			// string, which served as both key and value, is returned.
			final PDFArray pair = new PDFArray(2);
			pair.set(0, new PdfString((String)o, iterator.entries.map.choice.getEncoding()));
			pair.set(1, option);
			iterator.entries.map.options.set(index, pair);
			return ((PdfString)option).decode(iterator.entries.map.choice.getEncoding());
		}
	}
}
