package com.dorlera.exam.compiler;

import com.dorlera.exam.compiler.parsers.Parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.NoSuchElementException;

import javax.annotation.Nullable;

/**
 * A compile source on disk that owns its reader and its own parser instance. The resource location
 * and log id travel with it to the backend.
 */
final class SourceFile extends File
{
    private final Parser parser;
    private final Reader reader;
    private final URI resourceLocation;
    /**
     * May be null; QTICompiler passes the optional source name given to addSource.
     */
    @Nullable
    private final String logId;

    /**
     * Creates a source file for the given <code>file</code> path. The resource location
     * defaults to the directory containing the file.
     *
     * @param file not null
     * @param type not null or empty, must match one of the {@link SourceFileType} members
     * @param language not null or empty, must match one of the {@link SourceFileLanguage} members
     * @throws IOException if the given <code>file</code> does not exist
     * @throws CompileException if the type or language is not supported or the parser cannot be created
     */
    SourceFile(final String file, final String type, final String language) throws IOException, CompileException
    {
        this(file, type, language, null);
    }

    /**
     * Creates a source file for the given <code>file</code> path. The given
     * <code>resourceLocation</code> will be returned when the {@linkplain #getResourceLocation() resource location} is requested.
     *
     * @param file not null
     * @param type not null or empty, must match one of the {@link SourceFileType} members
     * @param language not null or empty, must match one of the {@link SourceFileLanguage} members
     * @param resourceLocation nullable, defaults to the directory containing the file
     * @throws IOException if the given <code>file</code> does not exist
     * @throws CompileException if the type or language is not supported or the parser cannot be created
     */
    SourceFile(final String file, final String type, final String language, @Nullable final URI resourceLocation)
        throws IOException, CompileException
    {
        this(file, type, language, resourceLocation, null);
    }

    SourceFile(final String file, final String type, final String language, @Nullable final URI resourceLocation, @Nullable final String logId)
        throws IOException, CompileException
    {
        super(file);

        try {
            // Checked before the reader is created, because creating the reader opens the file
            // immediately. A missing path fails here with its name in the message.
            if(!exists()) {
                throw new FileNotFoundException("Unable to locate source file. " + file);
            }

            // An unknown type name becomes a CompileException. FileNotFoundException is not caught
            // here and passes through as an IOException.
            reader = SourceFileType.fromString(type).getSourceFileReader(this);
        } catch(final NoSuchElementException ex) {
            throw new CompileException(type + " is not a supported source file type.", ex);
        }

        boolean parserCreated = false;
        try {
            // Each SourceFile gets a new parser instance, so parser position state is per file.
            parser = SourceFileLanguage.fromString(language).getParser();
            parserCreated = true;
        } catch(final NoSuchElementException ex) {
            throw new CompileException(language + " is not a supported source file language.", ex);
        } finally {
            if(!parserCreated) {
                try {
                    reader.close();
                } catch(final IOException ignored) {
                    // the original failure is the one reported
                }
            }
        }

        // Without an explicit location the parent directory is used, so the path must have a
        // parent directory.
        if(resourceLocation == null) {
            this.resourceLocation = getAbsoluteFile().getParentFile().toURI();
        } else {
            this.resourceLocation = resourceLocation;
        }

        this.logId = logId;
    }

    /** Returns the column the parser is currently on. */
    public int getCurrentColumn()
    {
        // Position values come from this file's parser and are only meaningful during or after
        // parse.
        return parser.getCurrentColumn();
    }

    /** Returns the line the parser is currently on. */
    public int getCurrentLine()
    {
        return parser.getCurrentLine();
    }

    /** Returns the image of the current token the parser is processing. */
    public String getCurrentTokenImage()
    {
        return parser.getCurrentTokenImage();
    }

    public String getLogId()
    {
        return logId;
    }

    /**
     * Calls {@link Parser#parse(Backend, Reader)} on {@link #parser}, using the given backend and {@link #reader}.
     */
    public void parse(final Backend compilerBackend)
    {
        // Reads from the reader opened at construction, which has no rewind here.
        parser.parse(compilerBackend, reader);
    }

    public URI getResourceLocation()
    {
        return resourceLocation;
    }
}
