package org.galteza.pdf2;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Map of option text to export value, backed by the option array of the field.
// Each option is stored as its text, or as an [export value, text] pair.
class FormChoiceOptionMap extends AbstractMap {

	final PDFArray options;
	final FormChoice choice;

	FormChoiceOptionMap(FormChoice choice, PDFArray options) {
		this.choice = choice;
		this.options = options;
	}

	public Object put(final Object key, Object value) {
		if (key == null) {
			throw new NullPointerException("key==null");
		}
		// A value equal to the key is stored as the text alone, with no separate export value.
		if (key.equals(value)) {
			value = null;
		}
		boolean found = false;
		Object previous = null;
		final Iterator iterator = this.entrySet().iterator();
		// The loop does not stop at the first match. Every option with this text is updated, and
		// the last old value is returned.
		while (iterator.hasNext()) {
			final Map.Entry entry = (Map.Entry)iterator.next();
			if (entry.getKey().equals(key)) {
				previous = entry.setValue(value);
				found = true;
			}
		}
		if (!found) {
			if (value == null) {
				// A key or value that is not a String fails on the cast.
				final PdfString pdfString = new PdfString((String)key, this.choice.getEncoding());
				this.options.add(pdfString);;
			}
			else {
				// The export value goes first and the text second, matching the indexes the
				// entries read.
				final PDFArray pdfArray = new PDFArray(2);
				pdfArray.add(new PdfString((String)value, this.choice.getEncoding()));
				pdfArray.add(new PdfString((String)key, this.choice.getEncoding()));
				this.options.add(pdfArray);
			}
		}
		// The field is marked changed even when an existing entry kept its value.
		this.choice.markChanged();
		return previous;
	}

	@Override
	public Set entrySet() {
		return new FormChoiceOptionEntrySet(this);
	}
}
