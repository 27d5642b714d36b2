/*
 * Reads indirect PDF objects in worker tasks. Each action call takes the calling thread's own
 * ObjectParser from parserHolder and passes it, with one IndirectObject, to PDFReader.readObject.
 * The failure, count and progress arrays are shared by every worker built over the same arrays.
 * isActive stops work once the shared failure count reaches maxFailures, and completed releases
 * the thread's parser.
 */
package org.galteza.pdf2;

import java.util.Iterator;

import org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang.ThreadLocal_;
import org.galteza.util.Worker;

class ObjectReadWorker extends Worker {
    final ThreadLocal_ parserHolder = new ParserThreadLocal(this);
    final int[] readFailures;
    final int maxFailures;
    final int[] objectCount;
    final float[] progress;
    final float numObjects;
    final PDFReader reader;

    ObjectReadWorker(PDFReader reader, int i, Iterator iterator, int[] readFailures, int maxFailures, int[] objectCount, float[] progress, float numObjects) {
        super(i, iterator);
        this.reader = reader;
        this.readFailures = readFailures;
        this.maxFailures = maxFailures;
        this.objectCount = objectCount;
        this.progress = progress;
        this.numObjects = numObjects;
    }

    public boolean isActive() {
        boolean bool;
        synchronized (readFailures) {
            bool = readFailures[0] < maxFailures;
        }
        return bool;
    }

    public void action(Object obj, int i) {
        ObjectParser objectparser = (ObjectParser) parserHolder.get();
        ObjectWriter.IndirectObject indirectobject = ((ObjectWriter.IndirectObject) obj);
        reader.readObject(indirectobject, objectparser, readFailures, objectCount);
        // Maps the read count onto 0.05 to 0.95, so reading 50 of 100 objects gives 0.5 * 0.9 +
        // 0.05 = 0.5.
        progress[0] = objectCount[0] / numObjects * 0.9F + 0.05F;
    }

    public void completed() {
        // Clearing first drops the parser even when remove is skipped on Java versions 4 and
        // below.
        parserHolder.set(null);
        if (PDF.javaVersion > 4)
            parserHolder.remove();
    }
}
