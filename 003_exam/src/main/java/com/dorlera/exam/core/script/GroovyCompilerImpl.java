package com.dorlera.exam.core.script;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.runtime.InvokerHelper;

public class GroovyCompilerImpl implements GroovyCompiler {


    /**
     * The key is only the int hash of the normalized source, so sources with equal hashes resolve
     * to the same cached Script.
     */
    protected final Map<Integer, Script> scriptCache = new ConcurrentHashMap<Integer, Script>();


    /**
     * A single Binding used by every evaluate(source) call.
     */
    protected final Binding immutableSystemContext = new Binding();

    public GroovyCompilerImpl() {
        immutableSystemContext.setProperty(SYSTEM, null);
    }


    @Override
    public Script compile(String source) throws CompilationFailedException {

        if (source == null) {
            throw new IllegalArgumentException("Null: source");
        }

        // Calculate a hash code so we can index this Groovy source in our script
        // cache
        int scriptHash = computeSourceHash(source);

        // Attempt to retrieve a previously compiled Script...
        Script script = scriptCache.get(scriptHash);
        // The get and the put are separate steps. Two threads may both compile the same source,
        // and the last put wins.
        if (script == null) {
            // ...otherwise, compile and save for re-use
            script = new GroovyShell().parse(source);
            scriptCache.put(scriptHash, script);
        }

        return script;
    }


    protected static int computeSourceHash(String source) {
        // Every run of two or more whitespace characters becomes one space: "a  =\n\n 1" hashes as
        // "a = 1". A single tab or newline is kept, so "a\tb" and "a b" hash differently.
        return source.replaceAll("\\s{2,}", " ").hashCode();
    }


    /**
     * The cached Script is rebound to this context before it runs, so it holds whichever binding
     * was set last.
     */
    @Override
    public Object evaluate(String source, Binding context) throws CompilationFailedException {

        if (source == null) {
            throw new IllegalArgumentException("Null: source");
        }

        if (context == null) {
            throw new IllegalArgumentException("Null: context");
        }

        // Compile our script
        Script script = compile(source);

        // Inject our context
        script.setBinding(context);

        // Evaluate the scripted logic
        return script.run();
    }


    @Override
    public Object evaluate(String source) throws CompilationFailedException {

        if (source == null) {
            throw new IllegalArgumentException("Null: source");
        }

        // Use the immutable binding... do not put system context on for every
        // calculation.
        return evaluate(source, immutableSystemContext);
    }


    /**
     * Only the script classes are removed here; the entries in scriptCache stay in place.
     */
    @Override
    public void release() {
        // Remove from classpath all previously installed scripts...
        for (Script userScript : scriptCache.values()) {
            InvokerHelper.removeClass(userScript.getClass());
        }
    }


    /**
     * A successful validation also adds the compiled script to the cache.
     */
    @Override
    public void validate(String source) throws CompilationFailedException {

        // allow the compile method to throw an exception...
        compile(source);
    }

}
