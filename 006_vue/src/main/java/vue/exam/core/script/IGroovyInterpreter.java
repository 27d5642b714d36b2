package vue.exam.core.script;


/**
 * Compiles and loads Groovy scripts.
 */
public interface IGroovyInterpreter {

    void release();
}
