package vue.exam.simulator.model;

/**
 * A parameter of a simulation entry, with the type of its value.
 */
public interface ParameterKey {

    Class<?> getType();
}
