package vue.exam.driver.ui.generation.templating.model.review;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * An item as the review screen counts it in its presentational sections.
 */
public interface Item {

    String getName();

    ItemJournalEntry.CompleteStatus getCompleteStatus();

    boolean hasComment();

    boolean isComplete();

    boolean isCorrect();

    boolean isPresented();

    boolean isQuestion();

    boolean isScored();

    boolean isSelected();
}
