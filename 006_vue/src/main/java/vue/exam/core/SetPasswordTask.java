package vue.exam.core;

import com.inzoom.comjni.ComJniException;

/**
 * Hands the password of the content to the encryption engine.
 * Runs on the single-threaded apartment thread of the {@link EncryptedFileLoader}; a failure of
 * the engine goes to the loader's error handler.
 */
final class SetPasswordTask implements Runnable {

    private final EncryptedFileLoader loader;

    private final String password;

    SetPasswordTask(final EncryptedFileLoader loader, final String password) {
        this.loader = loader;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            loader.engine.setPassword(password);
        } catch (final ComJniException e) {
            loader.errorReporter.handleError(e);
        }
    }
}
