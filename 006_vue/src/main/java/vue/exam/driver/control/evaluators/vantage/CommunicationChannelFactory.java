package vue.exam.driver.control.evaluators.vantage;

/**
 * Opens connections to the remote essay-scoring service.
 */
public interface CommunicationChannelFactory {

    CommunicationChannel makeChannel();
}
