/*
 * Turns a lexer's tokens into PDF objects: readObject picks the object kind from the first token
 * and recurses for arrays and dictionaries. Tokens can be read ahead into a queue that nextToken
 * drains before it asks the lexer for more, and that seek empties. An integer followed by an
 * integer and "R" becomes an indirect reference from the registry. A dictionary followed by
 * "stream" becomes a stream, whose data starts at the lexer's current position.
 */
package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

import org.galteza.util.BackedInputStream;
import org.galteza.util.ByteBuffer;

/**
 * Builds PDF objects from the tokens of a {@link PostScriptLexer}. References are made against
 * the registry it is given; the bytes of a stream are left in the source to be read when needed.
 */
final class ObjectParser {

    private final PostScriptLexer lexer;
    private final ObjectWriter registry;
    private final OutputProfile profile;
    private final Object state;
    /**
     * Tokens read ahead by peekToken, in lexer order.
     */
    private final ArrayDeque<ByteBuffer> pending = new ArrayDeque<ByteBuffer>();

    ObjectParser(PostScriptLexer lexer, ObjectWriter registry, OutputProfile profile, Object state) {
        this.lexer = lexer;
        this.registry = registry;
        this.profile = profile;
        this.state = state;
    }

    PostScriptLexer getLexer() {
        return lexer;
    }

    /** Move to a position in the source */
    void seek(long pos) throws IOException {
        // Tokens that were read ahead belong to the old position and would otherwise be returned
        // after the move.
        pending.clear();
        lexer.seek(pos);
    }

    ByteBuffer nextToken() throws IOException {
        return pending.isEmpty() ? lexer.nextToken() : pending.pollFirst();
    }

    private ByteBuffer peekToken(int i) throws IOException {
        // The queue is filled up to index i; if the lexer runs out first, null is returned and the
        // tokens already read stay queued.
        while (pending.size() <= i) {
            ByteBuffer t = lexer.nextToken();
            if (t == null) return null;
            pending.addLast(t);
        }
        int k = 0;
        for (ByteBuffer t : pending) {
            if (k++ == i) return t;
        }
        return null;
    }

    /** Read the next object, or return null at the end of the data */
    PDFObject readObject() throws IOException {
        ByteBuffer t = nextToken();
        return t == null ? null : readObject(t);
    }

    private PDFObject readObject(ByteBuffer t) throws IOException {
        int c = t.get(0) & 0xff;
        if (t.equalsString("<<")) {
            TypedDictionary dict = new TypedDictionary();
            while (true) {
                ByteBuffer k = nextToken();
                if (k == null || k.equalsString(">>")) break;
                // A key that is not a name is skipped, and the token after it is then read as a
                // key.
                if (k.get(0) != '/') continue;
                ByteBuffer v = nextToken();
                if (v == null) break;
                // ">>" in the place of a value ends the dictionary, and the pending key is not
                // stored.
                if (v.equalsString(">>")) {
                    break;
                }
                dict.put(decodeName(k), readObject(v));
            }
            ByteBuffer next = peekToken(0);
            if (next != null && next.equalsString("stream")) {
                // Dropping the peeked "stream" keyword leaves the lexer just past it, where
                // readStream expects to start.
                pending.clear();
                return readStream(dict);
            }
            return dict;
        } else if (c == '[') {
            PDFArray array = new PDFArray();
            while (true) {
                ByteBuffer v = nextToken();
                if (v == null || v.equalsString("]")) break;
                array.add(readObject(v));
            }
            return array;
        } else if (c == '/') {
            return PdfName.valueOf(decodeName(t));
        } else if (c == '(') {
            return new PdfString(decodeLiteral(t));
        } else if (c == '<') {
            PdfString s = new PdfString(decodeHex(t));
            s.setHex(true);
            return s;
        } else if (c == '+' || c == '-' || c == '.' || (c >= '0' && c <= '9')) {
            if (isInteger(t)) {
                // For "1 0 R", both later tokens are peeked and then removed, giving a reference
                // to object 1, generation 0; if the pattern fails, they stay queued for the next
                // read.
                ByteBuffer g = peekToken(0), r = peekToken(1);
                if (g != null && r != null && r.equalsString("R") && isInteger(g)) {
                    pending.pollFirst();
                    pending.pollFirst();
                    return new PDFIndirectValue(registry.getIndirectObject(t.parseInt(), g.parseInt()));
                }
                // "+5" is parsed as 5.
                return PDFNumber.valueOf(Long.parseLong(t.toString().replace("+", "")));
            }
            try {
                // "--3" becomes -3, while a token that still fails to parse, such as "." or
                // "1.2.3", gives 0.
                return PDFNumber.valueOf(Double.parseDouble(t.toString().replace("--", "-")));
            } catch (NumberFormatException e) {
                return PDFNumber.valueOf(0);
            }
        } else if (t.equalsString("true")) {
            return PDFBoolean.TRUE;
        } else if (t.equalsString("false")) {
            return PDFBoolean.FALSE;
        }
        // Any other token, including the keyword "null", gives the null object.
        return NULL;
    }

    private static final PDFObject NULL = PDFObject.NULL;

    private static boolean isInteger(ByteBuffer t) {
        for (int i = 0; i < t.length(); i++) {
            int c = t.get(i);
            if (!(c >= '0' && c <= '9') && !(i == 0 && (c == '-' || c == '+'))) return false;
        }
        // The token must end in a digit, so a lone "-" fails; tokens of 19 or more characters are
        // refused here and are read as doubles instead.
        return t.length() > 0 && t.length() < 19 && t.get(t.length() - 1) >= '0' && t.get(t.length() - 1) <= '9';
    }

    private PDFObject readStream(TypedDictionary dict) throws IOException {
        // the data starts after the end of line that follows the keyword
        int c = lexer.read();
        while (c == ' ') c = lexer.read();
        // After CR, a following LF is consumed too; any other byte is stepped back over, so it
        // stays in the data.
        if (c == '\r') {
            c = lexer.read();
            if (c != '\n') lexer.seek(lexer.tell() - 1);
        }
        long start = lexer.tell();
        // With a backed source, the data is left in place and only its start offset is kept;
        // otherwise Length bytes are copied now, and a missing Length gives empty data.
        if (lexer.getInputStream() instanceof BackedInputStream) {
            return new PDFStream(dict, (BackedInputStream)lexer.getInputStream(), start);
        }
        int len = dict.getNumber("Length") == null ? 0 : dict.getNumber("Length").intValue();
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) b[i] = (byte)lexer.readeof();
        PDFStream s = new PDFStream(dict, null, 0);
        s.setRawData(b);
        return s;
    }

    static String decodeName(ByteBuffer t) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < t.length(); i++) {
            int c = t.get(i) & 0xff;
            // "#20" becomes the byte 0x20; a '#' without two hex digits after it is kept as it is,
            // and the bytes are then read as UTF-8.
            if (c == '#' && i + 2 < t.length() + 0 && Character.digit(t.get(i + 1), 16) >= 0 && Character.digit(t.get(i + 2), 16) >= 0) {
                c = Character.digit(t.get(i + 1), 16) * 16 + Character.digit(t.get(i + 2), 16);
                i += 2;
            }
            out.write(c);
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    static byte[] decodeHex(ByteBuffer t) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int hi = -1;
        // The leading '<' is skipped, as are all non-hex characters, including '>' and whitespace;
        // an odd last digit is padded with zero, so "<ABC>" gives the bytes AB C0.
        for (int i = 1; i < t.length(); i++) {
            int d = Character.digit(t.get(i), 16);
            if (d < 0) continue;
            if (hi < 0) {
                hi = d;
            } else {
                out.write(hi * 16 + d);
                hi = -1;
            }
        }
        if (hi >= 0) out.write(hi * 16);
        return out.toByteArray();
    }

    static byte[] decodeLiteral(ByteBuffer t) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int end = t.length() - 1;
        for (int i = 1; i < end; i++) {
            int c = t.get(i) & 0xff;
            // CR and CR LF both become LF.
            if (c == '\r') {
                if (i + 1 < end && t.get(i + 1) == '\n') i++;
                c = '\n';
            } else if (c == '\\' && i + 1 < end) {
                c = t.get(++i) & 0xff;
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case '\r':
                        if (i + 1 < end && t.get(i + 1) == '\n') i++;
                        continue;
                    case '\n':
                        continue;
                    default:
                        // Up to three octal digits are read: "\101" gives 65, and "\777" gives 511
                        // & 0xff = 255; any other escaped character, such as '(', stands for
                        // itself.
                        if (c >= '0' && c <= '7') {
                            int v = c - '0';
                            for (int k = 0; k < 2 && i + 1 < end && t.get(i + 1) >= '0' && t.get(i + 1) <= '7'; k++) {
                                v = v * 8 + (t.get(++i) - '0');
                            }
                            c = v & 0xff;
                        }
                }
            }
            out.write(c);
        }
        return out.toByteArray();
    }
}
