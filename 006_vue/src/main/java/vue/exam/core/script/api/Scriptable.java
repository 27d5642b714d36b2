package vue.exam.core.script.api;


/**
 * Marks the classes that scripts may see.
 */
public interface Scriptable {


}
