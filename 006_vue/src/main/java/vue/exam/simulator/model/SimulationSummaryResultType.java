package vue.exam.simulator.model;

/**
 * Where the summary of a simulation project is written.
 */
public enum SimulationSummaryResultType {
    DB,
    GROOVY
}
