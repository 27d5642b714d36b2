package com.dorlera.exam.core.script;

import groovy.lang.Binding;
import groovy.lang.Script;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Compiles and runs Groovy source. Implementations may cache compiled scripts, so a returned
 * Script can be shared between callers.
 */
public interface GroovyCompiler {

    /**
     * Binding variable name. GroovyCompilerImpl sets it to null in the default binding it shares
     * across every single-argument evaluate call.
     */
    public static final String SYSTEM = "system";

    /**
     * Compiles Groovy source code into a script or class. If the source, or more
     * precisely the "whitespace-normalized source" as detected and interpreted
     * by a Java <code>String</code> object has already been compiled, then a
     * previously cached script may be returned. Note that making
     * modifications to a previously compiled script is undefined. The returned
     * script may or may not be a newly compiled instance.
     *
     * @param source The Groovy code to compile.
     * @return A <code>Script</code> that can be executed given a specific
     *         <code>Binding</code>.
     * @throws CompilationFailedException if the source could not be compiled cleanly.
     */
    Script compile(String source) throws CompilationFailedException;

    /**
     * Compiles Groovy source code into a script or class and executes it in context of the supplied
     * <code>Binding</code>.
     *
     * @param source  The Groovy code to compile and execute.
     * @param binding The <code>Binding</code> that contains variables in context.
     * @return The value returned by the script.
     * @throws CompilationFailedException if the source could not be compiled cleanly.
     */
    Object evaluate(String source, Binding binding) throws CompilationFailedException;

    /**
     * Compiles and evaluates Groovy source code in context of a standard
     * <code>Binding</code> object.
     *
     * @param source Groovy source code to compile and execute.
     * @return The value returned by the script.
     * @throws CompilationFailedException if the source could not be compiled cleanly.
     */
    Object evaluate(String source) throws CompilationFailedException;

    /**
     * Uninstalls any previously cached, compiled scripts.
     */
    void release();

    /**
     * Performs a compilation of the supplied source code and does not return
     * the resulting script.
     *
     * @param script Compilable Groovy source code.
     * @throws CompilationFailedException If the supplied source cannot be compiled cleanly.
     */
    void validate(String script) throws CompilationFailedException;
}
