/*
 * Read-only view of one delivered item for scripts: state flags, timing, responses, response
 * rules, variables and metadata, with getParent leading back to a section view. Only getters and
 * is-queries are declared, so a script that reads an item through this type has no method here for
 * changing it.
 */
package vue.exam.core.script.api;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * An item, as scripts see it.
 */
public interface ImmutableItem {

    Map<String, Object> getAuditData();

    /**
     * Varargs, so a caller may pass none, one or several TimingMode values in one call.
     */
    long getElapsedTime(TimingMode... modes);

    String getFirstResponseValue();

    ImmutableIRTStatistics getIRTStatistics();

    UUID getMasterGUID();

    long getMaxProcessingTime();

    int getMaxResponses();

    Map<String, Object> getMetadata();

    String getName();

    List<ImmutableObjective> getObjectives();

    ImmutableSection getParent();

    ImmutableResponse getResponse(String responseLinkageIdentity);

    ImmutableResponseRuleSet getResponseRuleSet();

    ImmutableResponse[] getResponses();

    String getTitle();

    UUID getRevisionGUID();

    ImmutableVariable getVariable(String variableName);

    Set<String> getVariableNames();

    String getVariableTitle(String variableName);

    String getVariableValue(String variableName);

    Set<ImmutableVariable> getVariables();

    boolean isAnswered();

    boolean isComplete();

    boolean isCorrect();

    boolean isFullScreen();

    boolean isPresented();

    boolean isScored();

    boolean isSkipped();
}
