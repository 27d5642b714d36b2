/*
 * Produces the result-directory file for one file in the installation's temp directory and records
 * it in the shared ArchiveIndex. If the index already names a result for that file, that path is
 * returned with no file I/O. Otherwise the bytes are copied unchanged when there is no password,
 * or a throwaway copy is handed to the FileDecryptor with the password. Each new result is
 * registered, so running the same task again returns the recorded file instead of redoing the
 * work. The executor invokes call() on its worker thread.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.dorlera.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

import vue.exam.core.FileDecryptor;
import vue.exam.core.script.api.Installation;

public class ArchiveFileTask implements ArchiveTask {

    private static final Logger logger = Logger.getLogger(ArchiveFileTask.class);

    private static final int BUFFER_SIZE = 8192;

    private final String type;
    private final String password;
    private final String encryptionKey;
    private final ArchiveIndex index;
    private final FileDecryptor transformer;
    private final File resultDirectory;
    private final File tempFile;

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            STRINGS[position] = decode(encoded[position]);
        }
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }

    public ArchiveFileTask(String fileName, Installation installation, String password, ArchiveIndex index, String type,
                           String encryptionKey, FileDecryptor transformer) {
        // fileName must be non-empty. password is the only argument not checked, and it may be
        // null, which selects the plain copy path.
        Validator.notEmpty(STRINGS[11], fileName);
        Validator.notNull(STRINGS[6], installation);
        Validator.notNull(STRINGS[10], index);
        Validator.notNull(STRINGS[8], type);
        Validator.notNull(STRINGS[9], encryptionKey);
        Validator.notNull(STRINGS[7], transformer);

        // Only the name is kept from fileName. getFileName returns it, and it is the key the index
        // stores the record under.
        this.tempFile = new File(installation.getTempDirectory(), fileName);
        this.resultDirectory = installation.getResultDirectory();
        this.password = password;
        this.index = index;
        this.type = type;
        this.encryptionKey = encryptionKey;
        this.transformer = transformer;
    }

    protected File resolveResult() {
        // The lookup goes by file name only, so any temp file with the same name counts as already
        // produced.
        String resultFileName = index.getFileName(tempFile);

        if (resultFileName != null) {
            return new File(resultDirectory, resultFileName);
        }
        else if (password == null || password.isEmpty()) {
            logger.debug(STRINGS[3]);
            return copyAndRecord();
        }
        else {
            return archiveAndRecord();
        }
    }

    @Override
    public File call() throws Exception {
        return resolveResult();
    }

    @Override
    public String getFileName() {
        return tempFile.getName();
    }

    /**
     * Copies the given file to a temporary file in its parent directory.
     *
     * @param file the file to copy
     * @return the temporary copy
     */
    private static File copyToTemp(File file) {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        File copy = null;
        try {
            // The copy is created next to the source file. deleteOnExit removes it when the JVM
            // exits if the explicit delete after transformation fails.
            copy = File.createTempFile(STRINGS[4], STRINGS[5], file.getParentFile());
            copy.deleteOnExit();
            os = new BufferedOutputStream(new FileOutputStream(copy));
            is = new BufferedInputStream(new ProtectedFileInputStream(file));
            byte[] buffer = new byte[BUFFER_SIZE];
            // Reads until available() reports zero, writing exactly the byte count each read
            // returned.
            for (int i = is.available(); i > 0; i = is.available()) {
                os.write(buffer, 0, is.read(buffer));
            }
            os.flush();
        }
        catch (FileNotFoundException e) {
            // Checked I/O failures are rethrown unchecked. Through call() on the executor, they
            // surface as an ExecutionException from the task's future.
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            // Close failures are swallowed so they cannot replace an exception thrown from the try
            // block.
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException ignore) { }
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException ignore) { }
        }

        return copy;
    }

    private File archiveAndRecord() {
        checkTempFileExists();

        File resultFile = new File(resultDirectory, getFileName());

        // the transformer works on a temporary copy of the source file
        File sourceCopy = copyToTemp(tempFile);
        // The transform's outcome is judged only by whether resultFile exists afterwards; the next
        // line turns a missing file into IllegalStateException.
        transformer.transform(sourceCopy, password, resultFile);
        if (!resultFile.exists()) {
            throw new IllegalStateException(String.format(STRINGS[1], resultFile.getPath()));
        }
        // A failed delete is only logged; the copy is still removed at JVM exit through
        // deleteOnExit.
        if (!sourceCopy.delete()) {
            logger.debug(STRINGS[0] + sourceCopy.getPath());
        }

        // Registration comes only after the result exists, so a failed transform leaves no index
        // entry and a later run tries again. The task's type is passed in the index's checksum
        // position, where register lowercases it.
        index.register(tempFile, resultFile, encryptionKey, type);

        return resultFile;
    }

    private File copyAndRecord() {
        checkTempFileExists();

        // The result keeps the source's name in the result directory; FileOutputStream overwrites
        // any file already there.
        File resultFile = new File(resultDirectory, tempFile.getName());
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(new ProtectedFileInputStream(tempFile));
            os = new BufferedOutputStream(new FileOutputStream(resultFile));
            byte[] buffer = new byte[BUFFER_SIZE];
            for (int i = is.available(); i > 0; i = is.available()) {
                os.write(buffer, 0, is.read(buffer));
            }
            os.flush();
            // Registered inside the try after the flush, so a copy that throws leaves no index
            // entry, though a partly written result file may remain.
            index.register(tempFile, resultFile, encryptionKey, type);
        }
        catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (IOException ignore) { }
            try {
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException ignore) { }
        }

        return resultFile;
    }

    /**
     * Both production paths call this first, so a missing source fails with IllegalStateException
     * naming its path.
     */
    private void checkTempFileExists() {
        if (!tempFile.exists()) {
            String message = String.format(STRINGS[2], tempFile.getPath());
            throw new IllegalStateException(message);
        }
    }
}
