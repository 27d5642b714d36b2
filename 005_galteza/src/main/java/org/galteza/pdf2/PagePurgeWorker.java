/*
 * Walks the object graph reachable from each queued object and removes references to pages that
 * are not in the keep-set. In arrays such pages become PDF null; in dictionaries their entries are
 * deleted. Direct arrays and dictionaries are walked through a local queue. Indirect objects are
 * recorded in the shared seen collection and handed to the worker through enqueue rather than
 * walked here.
 */
package org.galteza.pdf2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.galteza.util.Queue;
import org.galteza.util.Worker;

/**
* A Worker that removes references to pages which are not in the given collection
*/
class PagePurgeWorker extends Worker {

	final Collection pages;
	final Collection seen;
	final ResourcePurger purger;

	PagePurgeWorker(ResourcePurger purger, int threads, Collection pages, Collection seen) {
		super (threads);
		this.purger = purger;
		this.pages = pages;
		this.seen = seen;
	}
	
	/**
	 * Dictionary values are resolved from PDFIndirectValue before the page test, but array
	 * elements are tested as stored. Only a ProxyObject taken from the queue is unwrapped.
	 */
	public void action(Object obj, int index) {
		Queue queue = new Queue();
		queue.push(obj);
		while (queue.size()>0) {
			PDFObject current = (PDFObject)queue.pop();
			if (current instanceof ProxyObject) {
				current = ((ProxyObject)current).getDelegate();
			}
			if (current instanceof PDFArray) {
				PDFArray array = (PDFArray)current;
				for (int i=0;i<array.size();i++) {
					PDFObject val = array.get(i);
					if (val instanceof PDFPage && !pages.contains(val)) {
						if (purger.debug) {
							PDF.LOGGER.debug("PurgeResources", "Purging page \""+purger.document.getObjectRegistry().describe(val)+"\" from array in \""+purger.document.getObjectRegistry().describe((PDFObject)obj)+"\"");
						}
						array.set(i, PDFObject.NULL);
					} else if (val.isIndirect()) {
						// When seen.add returns false the object was already recorded, so it is
						// not enqueued again and cycles end.
						if (seen.add(val)) {
							enqueue(val);
						}
					} else if (val.isCompound()) {
						queue.push(val);
					}
				}
			} else if (current instanceof PDFDictionary) {
				PDFDictionary dict = (PDFDictionary)current;
				for (Iterator i = dict.entries(); i.hasNext(); ) {
					Map.Entry entry = (Map.Entry)i.next();
					PDFObject val = (PDFObject)entry.getValue();
					if (val instanceof PDFIndirectValue) {
						val = ((PDFIndirectValue)val).resolve();
					}
					if (val instanceof PDFPage && !pages.contains(val)) {
						if (purger.debug) {
							PDF.LOGGER.debug("PurgeResources", "Purging page \""+purger.document.getObjectRegistry().describe(val)+"\" from map in \""+purger.document.getObjectRegistry().describe((PDFObject)obj)+"\"");
						}
						i.remove();
					} else if (val.isIndirect()) {
						if (seen.add(val)) {
							enqueue(val);
						}
					} else if (val.isCompound()) {
						queue.push(val);
					}
				}
			}
		}
	}

}
