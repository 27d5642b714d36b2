/*
 * Checks that GroovyCompilerImpl evaluates scripts to the values they return, that validate throws
 * CompilationFailedException on a syntax error, and that two sources with the same String hash
 * code each get their own result.
 */
package com.dorlera.exam.core.script;

import static org.junit.Assert.assertEquals;

import org.codehaus.groovy.control.CompilationFailedException;
import org.junit.Test;

public class GroovyCompilerImplTest {

    @Test
    public void compilesAndEvaluatesScriptsAndRejectsSyntaxErrors() {
        GroovyCompilerImpl compiler = new GroovyCompilerImpl();
        assertEquals(6, compiler.evaluate("return 2 * 3"));
        assertEquals("ab", compiler.evaluate("return 'a' + 'b'"));
        try {
            compiler.validate("return (2 *");
            throw new AssertionError("a syntax error passed validation");
        } catch (CompilationFailedException expected) {
            // the script's validation fault
        }
        compiler.release();
    }

    @Test
    public void sourcesWithEqualHashCodesGiveTheirOwnResults() {
        GroovyCompilerImpl compiler = new GroovyCompilerImpl();
        // "Aa" and "BB" both hash to 2112 (65 * 31 + 97 and 66 * 31 + 66), and the rest of the two
        // sources is the same, so the whole sources share a hash; the results must still be told
        // apart by source text.
        assertEquals("Aa", compiler.evaluate("return 'Aa'"));
        assertEquals("BB", compiler.evaluate("return 'BB'"));
        compiler.release();
    }
}
