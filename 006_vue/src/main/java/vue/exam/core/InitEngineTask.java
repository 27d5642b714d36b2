package vue.exam.core;

import com.dorlera.encryptionlib.EncryptionEngine;
import com.inzoom.comjni.ComJniException;

/**
 * Starts the encryption engine.
 * Runs on the single-threaded apartment thread of the {@link EncryptedFileLoader}; a failure of
 * the engine goes to the loader's error handler.
 */
final class InitEngineTask implements Runnable {

    private final EncryptedFileLoader loader;

    InitEngineTask(final EncryptedFileLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.engine = new EncryptionEngine();
        } catch (final ComJniException e) {
            loader.errorReporter.handleError(e);
        }
    }
}
