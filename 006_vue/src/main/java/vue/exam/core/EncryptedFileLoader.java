/*
 * Decrypts files in two formats: files opening with two fixed 8-byte markers are decrypted
 * in-process with a DES cipher keyed from the password, and other files are checked and decrypted
 * by an engine whose calls all run on one STA thread. initialize must come first: it creates that
 * thread and runs the engine setup task, and the decrypt methods and setPassword fail through
 * ensureReady while engine is null. Every STA call goes through runOnSta, which serialises calls
 * on a lock shared by all instances. dispose runs the teardown task and clears the engine and
 * thread.
 */
package vue.exam.core;

import com.inzoom.axjni.STAThread;
import com.inzoom.comjni.ComJniException;
import com.dorlera.encryptionlib.EncryptionEngine;
import com.dorlera.util.Validator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.COMBridgeInitializer;

/**
 * This class decrypts files, either DES-encrypted ones or those handled
 * by the COM encryption engine.
 */
public class EncryptedFileLoader implements FileDecryptor {

    public static int decryptCount;
    private static final Logger log = Logger.getLogger(EncryptedFileLoader.class);
    private static final String[] strings = new String[0x10];
    /**
     * Static, so one STA task at a time runs across all instances of this class.
     */
    private static final Object lock = new Object();
    /** The markers that open a DES-encrypted file; their values are not in the sources. */
    static final byte[] FILE_MARKER = new byte[8];
    static final byte[] FORMAT_MARKER = new byte[8];
    /**
     * Non-null means ready: ensureReady, isReady and dispose test it, and initialize refuses to
     * run while it is set.
     */
    EncryptionEngine engine;
    ErrorHandler errorReporter;
    private STAThread staThread;
    ResourceContainer resources;


    static {
        strings[15] = "";
        strings[14] = "";
        strings[13] = "";
        strings[12] = "";
        strings[11] = "";
        strings[10] = "";
        strings[9] = "";
        strings[8] = "";
        strings[7] = "";
        strings[6] = "";
        strings[5] = "";
        strings[4] = "";
        strings[3] = "";
        strings[2] = "";
        strings[1] = "";
        strings[0] = "";
    }

    public EncryptedFileLoader() {
    }

    /**
     * The COM bridge is initialised only after all three arguments pass their null checks.
     */
    public EncryptedFileLoader(ErrorHandler errorHandler,ResourceContainer resources,COMBridgeInitializer comBridgeInitializer) {
        Validator.notNull(strings[9], errorHandler);
        Validator.notNull(strings[7], resources);
        Validator.notNull(strings[8], comBridgeInitializer);
        this.errorReporter = errorHandler;
        this.resources = resources;
        comBridgeInitializer.initializeCOMBridge();
    }

    /**
     * A loader never initialised, or already disposed, fails here.
     */
    private void ensureReady() {
        if (engine == null) {
            throw new RuntimeException(strings[15]);
        }
    }

    /** {@inheritDoc} */
    @Override
    public byte[] decryptToBytes(File encryptedFile,String password) {
        int _decryptCount = decryptCount;
        if (encryptedFile == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        if (!encryptedFile.exists()) {
            throw new IllegalArgumentException(strings[2]);
        }
        if (password == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        // Stays null, and null is returned, when the file matches neither format.
        byte[] content = null;
        ensureReady();
        // The DES marker test runs first, so the engine is consulted only for files without both
        // markers.
        if (isDesEncrypted(encryptedFile)) {
            content = decryptDesToBytes(encryptedFile, password);
        }
        else if (isComEncrypted(encryptedFile)) {
            content = decryptViaEngine(encryptedFile, password);
        }
        if (Event.counter != 0) {
            decryptCount = _decryptCount + 1;
        }
        return content;
    }

    private byte[] decryptDesToBytes(File encryptedFile,String password) {
        boolean _trackEvents = decryptCount != 0;
        CipherInputStream in = null;
        ByteArrayOutputStream out = null;
        InputStream file = null;
        try {
            // The password bytes in the platform default charset form the key; DESKeySpec uses the
            // first 8 bytes and throws InvalidKeyException, wrapped below, when there are fewer.
            byte[] passwordBytes = password.getBytes();
            DESKeySpec keySpec = new DESKeySpec(passwordBytes);
            SecretKey key = SecretKeyFactory.getInstance(strings[12]).generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(strings[11]);
            cipher.init(Cipher.DECRYPT_MODE, key);
            file = new BufferedInputStream(new FileInputStream(encryptedFile), 16384);
            byte[] fileMarker = new byte[8];
            file.read(fileMarker);
            // Reading both markers consumes the 16-byte header, so the cipher stream starts at the
            // first encrypted byte.
            if (!Arrays.equals(fileMarker, FILE_MARKER)) {
                throw new IllegalStateException(strings[10] + encryptedFile.getAbsolutePath());
            }
            byte[] formatMarker = new byte[8];
            file.read(formatMarker);
            if (!Arrays.equals(formatMarker, FORMAT_MARKER)) {
                throw new IllegalStateException(strings[10] + encryptedFile.getAbsolutePath());
            }
            in = new CipherInputStream(file, cipher);
            out = new ByteArrayOutputStream();
            int b = in.read();
            while ((b != -1) && (!_trackEvents)) {
                out.write(b);
                b = in.read();
            }
            // Return the collected content.
            return out.toByteArray();
        }
        catch (Exception e) {
            // Any failure, including a short key or a marker mismatch, is rethrown as a
            // RuntimeException with the cause attached.
            throw new RuntimeException(strings[13], e);
        }
        finally {
            // Streams are closed on both normal and exception paths; close errors are ignored so
            // they cannot replace the result or the original exception.
            if (out != null) {
                try {
                    out.close();
                }
                catch (Exception e) {
                    // Ignore.
                }
            }
            if (file != null) {
                try {
                    file.close();
                }
                catch (Exception e) {
                    // Ignore.
                }
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception e) {
                    // Ignore.
                }
            }
        }
    }

    private byte[] decryptViaEngine(File encryptedFile,String password) {
        File tempFile = null;
        DataInputStream in = null;
        try {
            // The engine task is given a sibling temporary file, named with a fixed prefix plus
            // the input name, as its output; the bytes are read back whole and the file is deleted
            // in finally.
            tempFile = new File(encryptedFile.getParent(), strings[14] + encryptedFile.getName());
            runOnSta(new DecryptFileTask(this, encryptedFile.getAbsolutePath(), tempFile.getAbsolutePath(), password));
            byte[] content = new byte[(int) tempFile.length()];
            in = new DataInputStream(new FileInputStream(tempFile));
            // Fills the whole array sized from the file length, or throws EOFException if the file
            // is shorter.
            in.readFully(content);
            return content;
        }
        catch (IOException e) {
            // Only IOException is wrapped here; a RuntimeException propagates unchanged.
            throw new RuntimeException(strings[13], e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception e) {
                    log.error(e.getMessage());
                }
            }
            tempFile.delete();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void decryptToFile(File input,String password,File output) {
        boolean _trackEvents = decryptCount != 0;
        if (input == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        if (!input.exists()) {
            throw new IllegalArgumentException(strings[3] + input.getAbsolutePath());
        }
        if (password == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        if (output == null) {
            throw new IllegalArgumentException(strings[4]);
        }
        ensureReady();
        // Creates missing parent directories before the engine writes the output.
        output.getParentFile().mkdirs();
        String inputFile = input.getAbsolutePath();
        String outputFile = output.getAbsolutePath();
        // No format check is made here: the file always goes to the engine task, even if it
        // carries the DES markers.
        runOnSta(new DecryptFileTask(this, inputFile, outputFile, password));
        if (_trackEvents) {
            Event.counter++;
        }
    }

    private void runOnSta(Runnable action) {
        synchronized (EncryptedFileLoader.lock) {
            try {
                staThread.run(action);
            }
            catch (ComJniException e) {
                // The exception goes to the error handler instead of the caller, so execution
                // continues; isComEncrypted, for example, then returns the array's default false.
                errorReporter.handleError(e);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void initialize() {
        // After dispose, engine is null again and initialize may run once more.
        if (engine != null) {
            throw new RuntimeException(strings[6]);
        }
        try {
            staThread = new STAThread();
        }
        catch (ComJniException e) {
            errorReporter.handleError(e);
        }
        runOnSta(new InitEngineTask(this));
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEncrypted(File file) {
        if (file == null) {
            throw new IllegalArgumentException(strings[5]);
        }
        // Short-circuits: the engine is asked only when the DES markers do not match.
        return (isDesEncrypted(file) || isComEncrypted(file));
    }

    private boolean isComEncrypted(File file) {
        String fileName = file.getAbsolutePath();
        // The task runs on the STA thread and writes its answer into this array, which starts
        // false.
        final boolean[] result = new boolean[1];
        runOnSta(new CheckEncryptedTask(this, result, fileName));
        return result[0];
    }

    private boolean isDesEncrypted(File file) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file), 16);
            byte[] fileMarker = new byte[8];
            is.read(fileMarker);
            byte[] formatMarker = new byte[8];
            is.read(formatMarker);
            return Arrays.equals(fileMarker, FILE_MARKER) && Arrays.equals(formatMarker, FORMAT_MARKER);
        }
        catch (IOException e) {
            // A missing file, for example, surfaces as FileNotFoundException wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
            }
            catch (Exception ex) {
                // Ignore.
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void dispose() {
        // With no engine this does nothing, so a second dispose is a no-op; otherwise the teardown
        // task runs before both references are cleared.
        if (engine != null) {
            runOnSta(new DisposeEngineTask(this));
            engine = null;
            staThread = null;
        }
    }

    /**
     * Although declared to throw ComJniException, a failure during the run is passed to the error
     * handler by runOnSta.
     */
    public void setPassword(String password) throws ComJniException {
        ensureReady();
        runOnSta(new SetPasswordTask(this, password));
    }

    @Override
    public boolean isReady() {
        return engine != null;
    }

}
