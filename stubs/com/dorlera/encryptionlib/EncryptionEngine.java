// Stand-in for the native COM engine that decrypts content files of the engine's own format, which
// can't be had (a Windows COM library). The engine reads no such file: it finds no file encrypted in
// its format, and decrypting one throws ComJniException.
package com.dorlera.encryptionlib;

import com.inzoom.comjni.ComJniException;

public class EncryptionEngine {

    public EncryptionEngine() throws ComJniException {
    }

    public boolean isEncrypted(String fileName) throws ComJniException {
        return false;
    }

    public void setPassword(String password) throws ComJniException {
    }

    public void decrypt(String inputFile, String outputFile, String password) throws ComJniException {
        throw new ComJniException("The COM encryption engine is not available");
    }

    public void dispose() throws ComJniException {
    }
}
