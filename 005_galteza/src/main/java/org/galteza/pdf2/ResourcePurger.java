/*
 * Puts the document's current pages into a set compared by identity, then runs a one-thread
 * PagePurgeWorker from the catalog and from each page, which cuts references to pages outside that
 * set.
 */
package org.galteza.pdf2;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Removes, from everything a document holds, the references to pages no longer in it.
 */
class ResourcePurger {
    final PDF document;
    final boolean debug;

    ResourcePurger(PDF document) {
        this.document = document;
        this.debug = PDF.isDebugEnabled("PurgeResources");
    }

    void purge() {
        Set seen = Collections.newSetFromMap(new IdentityHashMap());
        Set pages = Collections.newSetFromMap(new IdentityHashMap());
        pages.addAll(document.getPages());
        PagePurgeWorker worker = new PagePurgeWorker(this, 1, pages, seen);
        // Each root is marked seen before it is queued, so the worker does not queue it again when
        // it reaches it.
        seen.add(document.getDictionary("Root"));
        worker.enqueue(document.getDictionary("Root"));
        for (Object page : pages) {
            seen.add(page);
            worker.enqueue(page);
        }
        worker.run();
    }
}
