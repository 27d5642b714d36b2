package vue.exam.core.script.api;


/**
 * The delivery system, as scripts see it.
 */
public interface ImmutableSystem {


}
