/*
 * Read-only view of an exam section for scripts: item counts by outcome, scores, timing, metadata
 * and variables. Sections form a tree through getParent, getChildSections and isAncestor, and
 * getItems, getItem and the page-entry getters reach what the section holds. Scores and the cut
 * score come back as strings, times as long or boxed Long.
 */
package vue.exam.core.script.api;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import vue.exam.core.util.Duration;

/**
 * A section of the exam, as scripts see it.
 */
public interface ImmutableSection {

    int getAnswerableCount();

    int getAnsweredCount();

    LinkedList<ImmutableSection> getChildSections();

    int getCorrectCount();

    String getCutScore();

    int getDeliveredCount();

    int getDisplayCount();

    long getDuration();

    String getGrade();

    int getIncorrectCount();

    ImmutableItem getItem(String name);

    LinkedList<ImmutableItem> getItems();

    Map<String, Object> getMetadata();

    String getMetadataValue(String key);

    String getName();

    LinkedList<ImmutablePageEntry> getPageEntries();

    ImmutablePageEntry getPageEntry(String name);

    ImmutableSection getParent();

    String getRawScore();

    String getScore();

    String getScore(String s);

    String getScoreMax();

    String getScoreMin();

    int getScoredCount();

    Duration getSegmentedDuration();

    /**
     * Returns a boxed Integer, so unboxing it to an int throws NullPointerException when it is
     * null.
     */
    Integer getSelectedCount();

    int getSkippedCount();

    /**
     * The Long getters here are boxed too, so unboxing a null result throws NullPointerException
     * in the same way.
     */
    Long getTimeRemaining();

    Long getTimeUsed();

    String getTitle();

    Long getTotalDuration();

    Long getTotalTimeRemaining();

    Long getTotalTimeUsed();

    int getUnscoredCount();

    ImmutableVariable getVariable(String s);

    Set<String> getVariableNames();

    String getVariableTitle(String s);

    String getVariableValue(String s);

    Set<ImmutableVariable> getVariables();

    boolean hasSelectedCount();

    boolean isAncestor(ImmutableSection immutableSection);

    boolean isEvaluated();

    boolean isScored();
}
