package org.galteza.pdf2;

import org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang.ThreadLocal_;

class PDFReader$1$0 extends ThreadLocal_ {
    final PDFReader$1 owner;

    PDFReader$1$0(PDFReader$1 owner) {
        super();
        this.owner = owner;
    }

    /**
     * Each thread gets its own lexer and parser over input.duplicate(), sharing the reader's
     * context, settings and state.
     */
    protected synchronized Object initialValue() {
        return new ObjectParser(new PostScriptLexer(owner.reader.input.duplicate()), owner.reader.parserContext, owner.reader.parserSettings, owner.reader.parserState);
    }
}
