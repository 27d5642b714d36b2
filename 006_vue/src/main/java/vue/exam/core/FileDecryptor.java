package vue.exam.core;

import java.io.File;

/**
 * Decrypts encrypted content files.
 */
public interface FileDecryptor {

    byte[] decryptToBytes(File encryptedFile,String password);

    /** Same as {@link #decryptToBytes(File, String)}. */
    default byte[] decrypt(final File encryptedFile, final String password) {
        return decryptToBytes(encryptedFile, password);
    }

    void decryptToFile(File input,String password,File output);

    /** Same as {@link #decryptToFile(File, String, File)}. */
    default void transform(final File input, final String password, final File output) {
        decryptToFile(input, password, output);
    }

    void initialize();

    boolean isEncrypted(File file);

    void dispose();

    boolean isReady();

    /** Same as {@link #isReady()}. */
    default boolean isOpen() {
        return isReady();
    }

    /** Same as {@link #initialize()}. */
    default void open() {
        initialize();
    }

    /** Same as {@link #dispose()}. */
    default void close() {
        dispose();
    }
}
