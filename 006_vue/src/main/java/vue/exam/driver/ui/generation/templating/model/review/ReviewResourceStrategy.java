/*
 * Supplies the review screen's title, instructions, per-item status labels and colors, section
 * headers and summaries, and positive and negative counts summed over a set of sections.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import java.util.Set;


/**
 * Gives the review screen its texts and colors.
 */
public interface ReviewResourceStrategy {

    String getDefaultReviewTitle();

    String getInstructionText();

    String getItemStatusForeground(Item item);

    String getItemStatusLabel(Item item);

    String getNegativeCountLabel();

    String getPositiveCountLabel();

    String getPresentationalSectionHeader(String title);

    String getPresentationalSectionSummary(PresentationalSection presentationalSection);

    int getTotalNegativeCount(Set<PresentationalSection> presentationalSectionSet);

    int getTotalPositiveCount(Set<PresentationalSection> presentationalSectionSet);

    /**
     * Decides from the selected and marked flags whether an item counts as chosen for review.
     */
    boolean isSelectedForReview(boolean isSelected, boolean isMarked);
}
