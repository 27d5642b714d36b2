/*
 * A CIDFont.CIDMapping that turns Unicode code points into CIDs by looking them up in a table, and
 * reports a fixed base name.
 */
package org.galteza.pdf2;

import org.galteza.util.SparseArray;

final class CIDFont$1 extends CIDFont.CIDMapping {
	final SparseArray uni2cid;
	final String basename;

	CIDFont$1(CIDFont font, int id, SparseArray uni2cid,
			String basename) {
		super(font, id);
		this.uni2cid = uni2cid;
		this.basename = basename;
	}

	/**
	 * A code point with no mapping gives CID 0.
	 */
	int toCID(int unicode) {
		Integer val = (Integer) uni2cid.get(unicode);
		return val == null ? 0 : val.intValue();
	}

	String getBaseName() {
		return basename;
	}
}
