package vue.exam.core;

import com.inzoom.comjni.ComJniException;

/**
 * Asks the encryption engine whether a file is encrypted in its format.
 * Runs on the single-threaded apartment thread of the {@link EncryptedFileLoader}; a failure of
 * the engine goes to the loader's error handler.
 */
final class CheckEncryptedTask implements Runnable {

    private final EncryptedFileLoader loader;

    /** Receives the answer in its first element. */
    private final boolean[] result;

    private final String fileName;

    CheckEncryptedTask(final EncryptedFileLoader loader, final boolean[] result, final String fileName) {
        this.loader = loader;
        this.result = result;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            result[0] = loader.engine.isEncrypted(fileName);
        } catch (final ComJniException e) {
            loader.errorReporter.handleError(e);
        }
    }
}
