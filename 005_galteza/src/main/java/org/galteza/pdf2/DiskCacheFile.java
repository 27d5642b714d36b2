package org.galteza.pdf2;

import java.io.File;

// A cache file that deletes itself when garbage collected, unless the cache keeps its files
class DiskCacheFile extends File {

	final DiskCache cache;
    
	DiskCacheFile(DiskCache diskCache, String str) {
		super(str);
		this.cache = diskCache;
	}

	/**
	 * Runs only when the object is collected, so the file is deleted at no predictable time.
	 */
	protected void finalize() {
        if (!cache.keepFiles)
            delete();
    }
}
