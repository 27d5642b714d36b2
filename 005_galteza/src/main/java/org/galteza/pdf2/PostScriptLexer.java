package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.galteza.util.ByteBuffer;
import org.galteza.util.SeekableInputStream;

/**
 * Splits PDF or PostScript source into tokens: numbers, keywords, names (with their slash),
 * strings (with their delimiters, "(...)" or "<...>"), and the delimiters "[", "]", "{", "}",
 * "<<" and ">>". Comments and white space are skipped.
 */
final class PostScriptLexer {

    /** Read PDF syntax */
    static final int MODE_PDF = 0;
    /** Read a PostScript calculator function: no dictionaries, "<" is not special */
    static final int MODE_POSTSCRIPT = 1;

    private final SeekableInputStream in;
    private final int mode;
    private int peek = -2;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    PostScriptLexer(SeekableInputStream in) {
        this(in, MODE_PDF);
    }

    PostScriptLexer(SeekableInputStream in, int mode) {
        this.in = in;
        this.mode = mode;
    }

    SeekableInputStream getInputStream() {
        return in;
    }

    long tell() {
        return in.tell() - (peek >= 0 ? 1 : 0);
    }

    void seek(long pos) throws IOException {
        peek = -2;
        in.seek(pos);
    }

    int read() throws IOException {
        if (peek != -2) {
            int c = peek;
            peek = -2;
            return c;
        }
        return in.read();
    }

    /** Read one byte, failing at the end of the data */
    int readeof() throws IOException {
        int c = read();
        if (c < 0) throw new EOFException();
        return c;
    }

    private void unread(int c) {
        peek = c;
    }

    static boolean isWhitespace(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}' || c == '/' || c == '%';
    }

    /** The next token, or null at the end of the data */
    ByteBuffer nextToken() throws IOException {
        int c;
        while (true) {
            c = read();
            if (c < 0) return null;
            if (c == '%') {
                while (c >= 0 && c != '\n' && c != '\r') c = read();
            } else if (!isWhitespace(c)) {
                break;
            }
        }
        buf.reset();
        buf.write(c);
        if (c == '(') {
            int depth = 1;
            while (depth > 0) {
                c = readeof();
                buf.write(c);
                if (c == '\\') buf.write(readeof());
                else if (c == '(') depth++;
                else if (c == ')') depth--;
            }
        } else if (c == '<' && mode == MODE_PDF) {
            c = read();
            if (c == '<') {
                buf.write(c);
            } else {
                while (c >= 0 && c != '>') {
                    buf.write(c);
                    c = read();
                }
                buf.write('>');
            }
        } else if (c == '>' && mode == MODE_PDF) {
            c = read();
            if (c == '>') buf.write(c); else unread(c);
        } else if (c == '[' || c == ']' || c == '{' || c == '}' || c == ')' || c == '<' || c == '>') {
            // a token of its own
        } else {
            while ((c = read()) >= 0 && !isWhitespace(c) && !isDelimiter(c)) {
                buf.write(c);
            }
            unread(c);
        }
        byte[] b = buf.toByteArray();
        return new ByteBuffer(b, 0, b.length);
    }

    void close() throws IOException {
        in.close();
    }
}
