/*
 * Walks the object graph depth-first with an explicit stack, starting at the catalog with depth 0
 * and at each page with depth 1, and calls processNode once for each resolved object.
 */
package org.galteza.pdf2;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Visits every object a document holds, from its catalog, once each, with its depth in the
 * tree of objects.
 */
abstract class TreeWorker {

    abstract void processNode(PDFObject o, int depth);

    void processTree(PDF pdf) {
        Set<PDFObject> seen = Collections.newSetFromMap(new IdentityHashMap<PDFObject,Boolean>());
        ArrayDeque<Object[]> stack = new ArrayDeque<Object[]>();
        stack.push(new Object[] { pdf.getDictionary("Root"), 0 });
        // Pages are pushed after the catalog, so they are popped first and keep depth 1 even when
        // they are also reached through the catalog.
        for (Object page : pdf.getPages()) stack.push(new Object[] { page, 1 });
        while (!stack.isEmpty()) {
            Object[] e = stack.pop();
            PDFObject o = PDFDictionary.resolve((PDFObject)e[0]);
            int depth = (Integer)e[1];
            // Resolving comes before the seen check, so a reference and its target count as one;
            // an object reached by several paths takes the depth of its first pop.
            if (!seen.add(o)) continue;
            processNode(o, depth);
            for (Iterator i = o.children(); i.hasNext();) stack.push(new Object[] { i.next(), depth + 1 });
        }
    }
}
