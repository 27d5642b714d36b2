package vue.exam.core;

import com.inzoom.comjni.ComJniException;

/**
 * Releases the encryption engine.
 * Runs on the single-threaded apartment thread of the {@link EncryptedFileLoader}; a failure of
 * the engine goes to the loader's error handler.
 */
final class DisposeEngineTask implements Runnable {

    private final EncryptedFileLoader loader;

    DisposeEngineTask(final EncryptedFileLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.engine.dispose();
        } catch (final ComJniException e) {
            loader.errorReporter.handleError(e);
        }
    }
}
