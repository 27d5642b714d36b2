/*
 * Read-only exam facts for scripts: client, registration, series, language, version and text
 * direction, declared as getters with no setters.
 */
package vue.exam.core.script.api;


/**
 * The exam, as scripts see it.
 */
public interface ImmutableExam {

    int getClientId();

    String getClientName();

    String getClientScoreReportNumber();

    Integer getExamVersionID();

    String getLanguageCode();

    String getName();

    String getRegistrationID();

    String getSeriesCode();

    String getTitle();

    String getVersion();

    boolean isLeftToRight();
}
