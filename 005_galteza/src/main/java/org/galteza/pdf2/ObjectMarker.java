/*
 * Marks every object reachable from those handed to action for writing, registering each with
 * pdf.writer. The registration and mark test happen under the writer's lock, so an object already
 * marked is skipped and is expanded only once. Direct children are walked on a local queue, while
 * references not yet marked are enqueued to the Worker to be marked by their own action call.
 */
package org.galteza.pdf2;

import java.util.Iterator;

import org.galteza.util.Queue;
import org.galteza.util.Worker;

class ObjectMarker extends Worker {
    final PDF pdf;

    ObjectMarker(PDF pdf, int threads) {
        super(threads);
        this.pdf = pdf;
    }

    public void action(Object o, int count) {
        PDFObject object = (PDFObject)o;
        synchronized(pdf.writer) {
            ObjectWriter.IndirectObject indwriter = pdf.writer.get(object);
            if (indwriter == null)
                indwriter = pdf.writer.add(object);
            else if (indwriter.isMarked())
                return;
            indwriter.setMarked(true);
        }

        if(object.isContainer()) {
            Queue queue = new Queue();
            queue.push(object);
            while(queue.size() > 0) {
                PDFObject po = (PDFObject)queue.pop();
                Iterator i = po.children();
                while(i.hasNext()) {
                    PDFObject iq = (PDFObject)i.next();
                    if(iq.isReference()) {
                        synchronized(pdf.writer) {
                            ObjectWriter.IndirectObject indwriter = pdf.writer.get(iq);
                            if (indwriter == null || !indwriter.isMarked()) {
                                enqueue(iq);
                            }
                        }
                    } else if(iq.isContainer())
                        queue.push(iq);
                }
            }
        }
    }
}
