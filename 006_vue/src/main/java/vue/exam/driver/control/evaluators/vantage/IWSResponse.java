package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;

/**
 * The scores of one essay returned by the remote essay-scoring service.
 */
public interface IWSResponse {

    /**
     * Takes the scores from the service's result; later calls are ignored.
     */
    void configure(IntellimetricResult result);

    double[] getDimensionalScores();

    String getEssayResponseID();

    String getFlaggedCode();

    double getHolisticScore();

    String getResultCode();
}
