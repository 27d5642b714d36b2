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
     * The key is only the int hash of the normalized source; scriptSources records which
     * normalized source owns each cached Script.
     */
    protected final Map<Integer, Script> scriptCache = new ConcurrentHashMap<Integer, Script>();

    private final Map<Integer, String> scriptSources = new ConcurrentHashMap<Integer, String>();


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
        // The first source stored under a hash keeps the entry; the puts are made together.
        if (script == null) {
            synchronized (scriptCache) {
                script = scriptCache.get(scriptHash);
                if (script == null) {
                    // ...otherwise, compile and save for re-use
                    script = new GroovyShell().parse(source);
                    scriptSources.put(scriptHash, normalizeSource(source));
                    scriptCache.put(scriptHash, script);
                }
            }
        }

        if (!normalizeSource(source).equals(scriptSources.get(scriptHash))) {
            // A different source with the same hash owns the cache entry
            return new GroovyShell().parse(source);
        }

        return script;
    }


    protected static int computeSourceHash(String source) {
        return normalizeSource(source).hashCode();
    }


    protected static String normalizeSource(String source) {
        // Every run of two or more whitespace characters becomes one space: "a  =\n\n 1" becomes
        // "a = 1". A single tab or newline is kept, so "a\tb" and "a b" differ.
        return source.replaceAll("\\s{2,}", " ");
    }


    /**
     * A new instance of the cached Script class is bound to this context before it runs, so
     * callers never share a binding.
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
        script = InvokerHelper.createScript(script.getClass(), context);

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
     * The script classes are removed here and the entries in scriptCache are cleared.
     */
    @Override
    public void release() {
        // Remove from classpath all previously installed scripts...
        for (Script userScript : scriptCache.values()) {
            InvokerHelper.removeClass(userScript.getClass());
        }
        scriptCache.clear();
        scriptSources.clear();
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
