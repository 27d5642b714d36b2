package com.dorlera.exam.compiler;

import com.dorlera.exam.compiler.parsers.Parser;
import com.dorlera.exam.compiler.parsers.qti.QTIParser;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * An enumeration that identifies a pre-understood quiz language.
 */
enum SourceFileLanguage implements Serializable
{
    /**
     * The parser class is created reflectively for each request, so it needs an accessible
     * no-argument constructor.
     */
    QTI("QTI", QTIParser.class);

    private final String name;
    private final Class<? extends Parser> parser;

    SourceFileLanguage(final String name, final Class<? extends Parser> parser)
    {
        this.name = name;
        this.parser = parser;
    }

    /**
     * Matches the display name case-insensitively, so "qti" gives QTI. A null name matches nothing
     * and throws NoSuchElementException.
     */
    public static SourceFileLanguage fromString(final String name) throws NoSuchElementException
    {
        for(final SourceFileLanguage language : values()) {
            if(language.toString().equalsIgnoreCase(name)) {
                return language;
            }
        }

        throw new NoSuchElementException("No SourceFileLanguage named " + name);
    }

    /**
     * This method is relatively inefficient as it instantiates a new parser for every call.
     *
     * @throws CompileException in the event that the parser implementation cannot be instantiated
     */
    public Parser getParser() throws CompileException
    {
        try {
            // Any failure, including an exception from the parser's constructor, is wrapped in a
            // CompileException.
            return parser.newInstance();
        } catch(final Exception ex) {
            throw new CompileException("Failed to instantiate parser for " + this + '.', ex);
        }
    }

    @Override
    public String toString()
    {
        return name;
    }
}
