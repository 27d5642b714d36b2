package vue.exam.driver.control.providers;

import java.util.Collection;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * A group of the exam (a section or a reporting group): its items, their counts by outcome, and the
 * variables evaluated for it.
 */
public interface VariableProvider {

    String getName();

    String getTitle();

    /** Returns the journal entries of the items of the group. */
    ItemJournalEntry[] getItems();

    int getDisplayCount();

    int getCorrectCount();

    int getIncorrectCount();

    int getSkippedCount();

    int getScoredCount();

    int getUnscoredCount();

    /** Checks whether the group takes part in the result. */
    boolean isEnabled();

    /** Checks whether the variables of the group have been evaluated. */
    boolean isEvaluated();

    boolean hasVariable(String name);

    Variable getVariable(String name);

    Collection<String> getVariableNames();

    Collection<Variable> getVariables();

    /** Checks whether the group holds the item of the entry. */
    boolean appliesTo(ItemJournalEntry entry);
}
