package vue.exam.driver.info;

import vue.exam.core.resource.LanguageCode;

/**
 * The exam of a delivery: its names, the client's registration data and its language.
 */
public final class ExamInformation {

    private final String name;
    private final String examName;
    private final String seriesCode;
    private final int clientId;
    private final int registrationID;
    private final int sequenceNumber;
    private final String clientName;
    private final ExamReviewType reviewType;
    private final String clientScoreReportNumber;
    private final LanguageCode languageCode;
    private final int examVersionID;

    public ExamInformation(final String name, final String examName, final String seriesCode, final int clientId,
            final int registrationID, final int sequenceNumber, final String clientName,
            final ExamReviewType reviewType, final String clientScoreReportNumber, final LanguageCode languageCode,
            final int examVersionID) {
        this.name = name;
        this.examName = examName;
        this.seriesCode = seriesCode;
        this.clientId = clientId;
        this.registrationID = registrationID;
        this.sequenceNumber = sequenceNumber;
        this.clientName = clientName;
        this.reviewType = reviewType;
        this.clientScoreReportNumber = clientScoreReportNumber;
        this.languageCode = languageCode;
        this.examVersionID = examVersionID;
    }

    public String getName() {
        return name;
    }

    /** Returns the name of the assessment in the exam store. */
    public String getExamName() {
        return examName;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public int getClientId() {
        return clientId;
    }

    public int getRegistrationID() {
        return registrationID;
    }

    /** Returns the number of the delivery among the candidate's deliveries of the exam. */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public ExamReviewType getReviewType() {
        return reviewType;
    }

    public String getClientScoreReportNumber() {
        return clientScoreReportNumber;
    }

    /** Returns the identifier of the language. */
    public String getLanguageCode() {
        return languageCode.getID();
    }

    public boolean isLeftToRight() {
        return languageCode.isLeftToRight();
    }

    public Integer getExamVersionID() {
        return examVersionID;
    }

    /** Same as {@link #getExamVersionID()}: the version of the content delivered. */
    public Integer getContent() {
        return examVersionID;
    }
}
