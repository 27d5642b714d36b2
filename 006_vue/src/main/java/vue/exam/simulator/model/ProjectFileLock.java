package vue.exam.simulator.model;

import com.dorlera.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Holds an open simulation project file locked against other programs, and tells whether it was
 * changed on disk since it was locked.
 */
public final class ProjectFileLock {

    private final File file;

    private long lastModified;

    private RandomAccessFile access;

    private FileLock lock;

    public ProjectFileLock(final File file) {
        Validator.notNull("file", file);
        this.file = file;
        this.lastModified = file.lastModified();
    }

    /**
     * Locks the file.
     *
     * @throws IllegalStateException if another program holds it locked
     */
    public void lock() throws IOException {
        access = new RandomAccessFile(file, "rw");
        try {
            lock = access.getChannel().tryLock();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
        if (lock == null) {
            release();
            throw new IllegalStateException("Locked by another program: " + file.getAbsolutePath());
        }
        lastModified = file.lastModified();
    }

    /** Unlocks the file, so that it may be read or written. */
    public void unlock() throws IOException {
        release();
    }

    /** Releases the lock, if held. */
    public void release() throws IOException {
        try {
            if (lock != null) {
                lock.release();
            }
            if (access != null) {
                access.close();
            }
        } finally {
            lock = null;
            access = null;
        }
    }

    /** Checks whether the file was changed on disk since it was last locked. */
    public boolean isModified() {
        return file.lastModified() != lastModified;
    }
}
