/*
 * Sequencing step that stands for scoring an assessment. The first moveNext yields a SCORE action
 * on the assessment node and every later call yields END_SEQUENCE, while peekNext reports the same
 * without advancing. The step has no current item or review state, so asking for either throws.
 */
package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * The last step of an assessment: scoring it, once.
 */
final class AssessmentItem implements ItemBehavior {

    private final ProviderTreeNode assessment;
    private boolean scored;

    AssessmentItem(final ProviderTreeNode assessment) {
        this.assessment = assessment;
    }

    @Override
    public AttemptState currentItem() {
        throw new IllegalStateException("Scoring the assessment is no item");
    }

    @Override
    public ReviewQuery getItemState() {
        throw new IllegalStateException("Scoring the assessment is no review");
    }

    @Override
    public ItemDefinition peekNext() {
        return new ItemDefinition(assessment, scored ? SequencerAction.END_SEQUENCE : SequencerAction.SCORE);
    }

    @Override
    public ItemDefinition moveNext() {
        // Peeks before setting the flag so the first call still returns SCORE. For example, two
        // calls yield SCORE, then END_SEQUENCE.
        final ItemDefinition next = peekNext();
        scored = true;
        return next;
    }

    @Override
    public ItemLayout applyTo(final ItemLayout layout) {
        // Scoring adds nothing to the layout, so it is passed back unchanged.
        return layout;
    }
}
