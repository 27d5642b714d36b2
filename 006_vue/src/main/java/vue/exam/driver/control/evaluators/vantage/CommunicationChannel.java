package vue.exam.driver.control.evaluators.vantage;

/**
 * The connection to the remote essay-scoring service.
 */
public interface CommunicationChannel {

    /**
     * Sends the request and waits for the answer.
     *
     * @return whether the service answered within the timeout (in milliseconds)
     */
    boolean send(IWSRequest request, long timeout);
}
