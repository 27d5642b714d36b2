/*
 * Gives each thread its own lazily created ObjectParser over a duplicate of the owning reader's
 * input, while sharing that reader's parser context, settings and state.
 */
package org.galteza.pdf2;

import org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang.ThreadLocal_;

class ParserThreadLocal extends ThreadLocal_ {
    final ObjectReadWorker owner;

    ParserThreadLocal(ObjectReadWorker owner) {
        super();
        this.owner = owner;
    }

    protected synchronized Object initialValue() {
        return new ObjectParser(new PostScriptLexer(owner.reader.input.duplicate()), owner.reader.parserContext, owner.reader.parserSettings, owner.reader.parserState);
    }
}
