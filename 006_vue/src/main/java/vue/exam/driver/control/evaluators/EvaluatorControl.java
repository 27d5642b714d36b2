package vue.exam.driver.control.evaluators;

/**
 * Settings that the response actions of an item are configured with.
 */
public interface EvaluatorControl {

    /** Returns the command sent to the remote essay-scoring service. */
    String getIWSCommand();
}
