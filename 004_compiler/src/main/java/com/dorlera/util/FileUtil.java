package com.dorlera.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.UUID;

/**
 * File helpers shared by all parts.
 */
public final class FileUtil {

    /**
     * Characters that are not allowed in a file name.
     */
    private static final String UNSAFE_CHARACTERS = "\\/:*?\"<>|";

    private FileUtil() {
    }

    /**
     * A new, not yet existing file with a unique name and the given suffix in the directory.
     */
    public static File createTemporaryFile(final File directory, final String suffix) {
        return new File(directory, "tmp" + UUID.randomUUID() + suffix);
    }

    /**
     * @throws IllegalStateException if the directory is missing and cannot be made
     */
    public static void ensureDirectoryExists(final File directory) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalStateException("Unable to create directory " + directory.getAbsolutePath());
        }
    }

    /**
     * Copies the stream to its end; neither stream is closed.
     */
    public static void transferStream(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * The text after the last dot of the file name, or the empty string.
     */
    public static String getExtension(final File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The file beside the given one whose extension is replaced: "a/exam.cpf" and "compile.log"
     * give "a/exam.compile.log".
     */
    public static File substituteExtension(final File file, final String extension) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return new File(file.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + '.' + extension);
    }

    public static void delete(final File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("Unable to delete " + file.getAbsolutePath());
        }
    }

    public static String readTextFromFile(final File file, final String encoding) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
    }

    /**
     * True when the name holds none of the unsafe characters and is not a parent reference.
     */
    public static boolean isSafeName(final String name) {
        if (name == null || "..".equals(name)) {
            return false;
        }
        for (final char c : name.toCharArray()) {
            if (UNSAFE_CHARACTERS.indexOf(c) >= 0 || c < ' ') {
                return false;
            }
        }
        return true;
    }

    public static String unsafeCharacters() {
        return UNSAFE_CHARACTERS;
    }
}
