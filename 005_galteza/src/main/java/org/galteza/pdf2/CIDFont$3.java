/*
 * A CIDFont.CIDMapping that turns Unicode code points into CIDs through a lookup table and reports
 * a fixed base name. It keeps the owning CIDFont apart from the font passed to the superclass.
 */
package org.galteza.pdf2;

import org.galteza.util.SparseArray;

class CIDFont$3 extends CIDFont.CIDMapping {
	final String basename;
	final SparseArray uni2cid;
	final CIDFont owner;

	CIDFont$3(CIDFont owner, CIDFont font, int id, String basename,
			SparseArray uni2cid) {
		super(font, id);
		this.owner = owner;
		this.basename = basename;
		this.uni2cid = uni2cid;
	}

	String getBaseName() {
		return basename;
	}

	/**
	 * A code point that is not in the table gives CID 0.
	 */
	int toCID(int unicode) {
		Integer val = (Integer) uni2cid.get(unicode);
		return val == null ? 0 : val.intValue();
	}
}
