package vue.exam.driver.control.evaluators.vantage;

/**
 * Makes the requests to the remote essay-scoring service for a command and the essay's prompt.
 */
public interface IWSRequestFactory {

    IWSRequest makeRequest(String command, String promptCode);
}
