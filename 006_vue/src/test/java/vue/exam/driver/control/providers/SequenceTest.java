package vue.exam.driver.control.providers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.SequencerAction;

public class SequenceTest {

    private static ContentNode item(final String name) {
        final ContentNode node = new ContentNode(NodeType.ITEM, name);
        node.setKey(new ContentKey(name));
        return node;
    }

    private static ConditionEvaluator precondition(final ConditionEvaluator.ConditionResult result) {
        return new ConditionEvaluator() {
            @Override
            public void configure(final ContentNode node) {
            }

            @Override
            public ConditionEvaluator.ConditionResult evaluate(final ContentKey key) {
                return result;
            }
        };
    }

    @Test
    public void showsTheItemsWhosePreconditionsHoldThenScoresTheAssessment() {
        final ProviderTreeNode assessment = new ProviderTreeNode(new ContentNode(NodeType.ASSESSMENT, "A"));
        final Sequence sequence = new Sequence(assessment);
        sequence.applyTo(new LeafProvider(assessment, item("Q1"), Boolean.TRUE));
        sequence.applyTo(new ConditionalItem(precondition(ConditionEvaluator.ConditionResult.FALSE), assessment,
                new ContentKey("Q2"), new LeafProvider(assessment, item("Q2"), Boolean.TRUE)));
        sequence.applyTo(new ConditionalItem(precondition(ConditionEvaluator.ConditionResult.TRUE), assessment,
                new ContentKey("Q3"), new LeafProvider(assessment, item("Q3"), Boolean.TRUE)));
        sequence.applyTo(new AssessmentItem(assessment));

        assertEquals(SequencerAction.SHOW_ITEM, sequence.peekNext().getAction());
        assertEquals(SequencerAction.SHOW_ITEM, sequence.moveNext().getAction());
        assertEquals(new ContentKey("Q1"), sequence.currentItem().getTarget());
        assertEquals(SequencerAction.SHOW_ITEM, sequence.moveNext().getAction());
        final AttemptState third = sequence.currentItem();
        assertEquals(new ContentKey("Q3"), third.getTarget());

        final ItemLayout layout = sequence.applyTo(new ItemLayout(third));
        assertEquals(2, layout.getCurrent());
        assertEquals(2, layout.getTotal());

        assertEquals(SequencerAction.SCORE, sequence.moveNext().getAction());
        assertEquals(SequencerAction.END_SEQUENCE, sequence.moveNext().getAction());
        assertEquals(SequencerAction.END_SEQUENCE, sequence.peekNext().getAction());
    }
}
