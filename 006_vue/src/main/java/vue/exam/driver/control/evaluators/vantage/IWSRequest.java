package vue.exam.driver.control.evaluators.vantage;

/**
 * A request to the remote essay-scoring service: the essay to score, and the scores once the service
 * answered.
 */
public interface IWSRequest {

    void setEssayText(String text);

    /** Returns the scores the service returned, {@code null} before it answered. */
    IWSResponse getResult();
}
