// Stand-in for the result type of the remote essay-scoring service's client library, which cannot
// be had: a value holding the scores the service returned for one essay.
package com.vantage.iws;

public class IntellimetricResult {

    private final String essayResponseID;
    private final String resultCode;
    private final String flaggedCode;
    private final double holisticScore;
    private final double[] dimensionalScores;

    public IntellimetricResult(final String essayResponseID, final String resultCode,
            final String flaggedCode, final double holisticScore, final double[] dimensionalScores) {
        this.essayResponseID = essayResponseID;
        this.resultCode = resultCode;
        this.flaggedCode = flaggedCode;
        this.holisticScore = holisticScore;
        this.dimensionalScores = dimensionalScores.clone();
    }

    public String getEssayResponseID() {
        return essayResponseID;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getFlaggedCode() {
        return flaggedCode;
    }

    public double getHolisticScore() {
        return holisticScore;
    }

    public double[] getDimensionalScores() {
        return dimensionalScores.clone();
    }
}
