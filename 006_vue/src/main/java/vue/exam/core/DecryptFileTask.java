package vue.exam.core;

import com.inzoom.comjni.ComJniException;

/**
 * Decrypts a file to another by the encryption engine.
 * Runs on the single-threaded apartment thread of the {@link EncryptedFileLoader}; a failure of
 * the engine goes to the loader's error handler.
 */
final class DecryptFileTask implements Runnable {

    private final EncryptedFileLoader loader;

    private final String inputFile;

    private final String outputFile;

    private final String password;

    DecryptFileTask(final EncryptedFileLoader loader, final String inputFile, final String outputFile,
            final String password) {
        this.loader = loader;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            loader.engine.decrypt(inputFile, outputFile, password);
        } catch (final ComJniException e) {
            loader.errorReporter.handleError(e);
        }
    }
}
