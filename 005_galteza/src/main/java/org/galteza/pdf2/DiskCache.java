/*
 * Caches bytes written through each entry's output stream, holding them in memory and moving them
 * to a temporary file once a write would take the entry past 1 MiB. An entry is read back from
 * whichever store holds its data, can be copied into a new entry, and on close deletes its file
 * unless keepFiles is set. Memory becomes null exactly when the data moves to the file, and from
 * then on file and out are set.
 */
package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.galteza.util.BackedInputStream;

/**
 * A {@link Cache} that keeps each entry in memory until it grows past a threshold, then in a
 * temporary file that is deleted when no longer used (unless keepFiles is set).
 */
class DiskCache implements Cache {

    private static final int THRESHOLD = 1 << 20;
    final File directory;
    boolean keepFiles;

    DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * The size hint is ignored; every entry starts empty in memory.
     */
    public Entry newEntry(int size) {
        return new DiskEntry(this);
    }

    private static final class DiskEntry implements Entry {
        private final DiskCache cache;
        private ByteArrayOutputStream memory = new ByteArrayOutputStream();
        private File file;
        private OutputStream out;
        private int size;

        DiskEntry(DiskCache cache) {
            this.cache = cache;
        }

        public OutputStream getOutputStream() {
            return new OutputStream() {
                public void write(int b) throws IOException {
                    write(new byte[] { (byte)b }, 0, 1);
                }
                public void write(byte[] b, int off, int len) throws IOException {
                    // This is checked before each write, so memory never exceeds the threshold:
                    // 1,048,000 buffered bytes plus a 1,000-byte write move everything to the file
                    // first.
                    if (memory != null && memory.size() + len > THRESHOLD) {
                        File dir = cache.directory != null ? cache.directory : new File(System.getProperty("java.io.tmpdir"));
                        // A DiskCacheFile also deletes itself when collected, unless keepFiles is
                        // set.
                        file = new DiskCacheFile(cache, File.createTempFile("cache", ".tmp", dir).getPath());
                        out = new FileOutputStream(file);
                        memory.writeTo(out);
                        memory = null;
                    }
                    if (memory != null) memory.write(b, off, len); else out.write(b, off, len);
                    size += len;
                }
                public void close() throws IOException {
                    if (out != null) out.flush();
                }
            };
        }

        public BackedInputStream getInputStream() {
            try {
                if (memory != null) return BackedInputStream.getInstance(memory.toByteArray());
                // Flushes file writes still pending so the reader sees all bytes written.
                out.flush();
                return BackedInputStream.getInstance(file);
            } catch (IOException e) {
                throw PDFObject.wrapException(e);
            }
        }

        public void writeTo(OutputStream o) throws IOException {
            getInputStream().writeTo(o);
        }

        public int size() {
            return size;
        }

        public Entry cloneEntry() {
            DiskEntry e = new DiskEntry(cache);
            try {
                // The copy gets its own buffer or file, following the same threshold.
                writeTo(e.getOutputStream());
            } catch (IOException ex) {
                throw PDFObject.wrapException(ex);
            }
            return e;
        }

        public void close() {
            try {
                if (out != null) out.close();
            } catch (IOException e) { }
            if (file != null && !cache.keepFiles) file.delete();
        }
    }
}
