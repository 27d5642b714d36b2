/*
 * Maps a source-file type name such as "UTF-8" or "UTF-16" to a member and supplies a Reader over
 * a SourceFile. getSourceFileReader builds a private reader that opens the file at once and hands
 * the start of the stream to UTFFileType to choose the decoding. It then reads through a
 * BufferedReader, and read and close create that reader first if it is not yet set.
 */
package com.dorlera.exam.compiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.Serializable;
import java.util.NoSuchElementException;

import vue.exam.core.util.UTFFileType;

/**
 * An enumeration that identifies a pre-understood compile source file text format.
 */
enum SourceFileType implements Serializable
{
    UTF16("UTF-16", "UTF-16LE"),
    UTF8("UTF-8", "UTF-8");

    /**
     * Size of the pushback buffer, so up to four bytes read while inspecting the start of the file
     * can be pushed back.
     */
    public static final int BYTE_ORDER_MARK_SIZE = 4;
    private final String encoding;
    private final String name;

    SourceFileType(final String name, final String encoding)
    {
        this.name = name;
        this.encoding = encoding;
    }

    /**
     * Matching is case-insensitive on the display name, not the constant: "utf-16" returns UTF16,
     * while "UTF16" or null matches nothing and throws NoSuchElementException, which SourceFile
     * turns into a CompileException.
     */
    public static SourceFileType fromString(final String name) throws NoSuchElementException
    {
        for(final SourceFileType type : values()) {
            if(type.toString().equalsIgnoreCase(name)) {
                return type;
            }
        }

        throw new NoSuchElementException("No SourceFileType named " + name);
    }

    public Reader getSourceFileReader(final SourceFile file)
    {
        return new UTFSourceFileReader(file, encoding);
    }

    @Override
    public String toString()
    {
        return name;
    }

    private static final class UTFSourceFileReader extends Reader
    {
        private File file;
        private String encoding;
        private PushbackInputStream initialStream;
        private BufferedReader reader;

        private UTFSourceFileReader(final File file, final String encoding)
        {
            if(file == null) {
                throw new IllegalArgumentException("Null: file.");
            }

            if(encoding == null) {
                throw new IllegalArgumentException("Null: encoding.");
            }

            this.file = file;
            this.encoding = encoding;
            // Opening here means a missing or unreadable file fails at construction, wrapped in a
            // RuntimeException, rather than on the first read.
            reset();
        }

        @Override
        public void close() throws IOException
        {
            // Ensures reader is set before it is closed.
            init();
            reader.close();
        }

        @Override
        public void reset()
        {
            try {
                // Each call opens a fresh stream at the start of the file and clears reader, so
                // init inspects the start again.
                initialStream = new PushbackInputStream(new FileInputStream(file), BYTE_ORDER_MARK_SIZE);
                reader = null;
                init();
            } catch(final IOException ex) {
                throw new RuntimeException("Cannot instantiate source file reader.", ex);
            }
        }

        /** Detects the encoding from the stream's byte order mark and opens the reader, if not already open. */
        private void init() throws IOException
        {
            if(reader != null) {
                return;
            }

            // The decoding used is the name UTFFileType reports for the stream, which replaces the
            // encoding given at construction.
            encoding = UTFFileType.fromStream(initialStream).getLongName();
            reader = new BufferedReader(new InputStreamReader(initialStream, encoding));
        }

        @Override
        public int read(final char[] cbuf, final int off, final int len) throws IOException
        {
            init();
            return reader.read(cbuf, off, len);
        }
    }
}
