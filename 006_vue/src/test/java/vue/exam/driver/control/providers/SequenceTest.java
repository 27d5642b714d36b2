/*
 * Tests how the driver steps through exam content: sequences of leaf, conditional and assessment
 * items, a cursor-fed selection provider, a sequence provider waiting on its cursor, section
 * control settings, the default sequencer with its journal, journal counts and dates, and metadata
 * list values. Each test builds a ProviderTreeNode tree by hand and drives it with moveNext,
 * peekNext or the sequencer's next. At each step it checks the SequencerAction returned.
 * Collaborators are anonymous classes or dynamic proxies whose answers are fixed per method name
 * or return type. One-element arrays let a test change a callback's answer between steps.
 */
package vue.exam.driver.control.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Date;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.DefaultEligibilityPolicy;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.sectioncontrol.SectionControlImpl;
import vue.exam.driver.control.sequencing.AttemptState;
import vue.exam.driver.control.sequencing.DefaultSequencer;
import vue.exam.driver.control.sequencing.EntryBuilder;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.ReviewQuery;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.control.sequencing.SequencingJournal;

public class SequenceTest {

    /**
     * Builds an item node whose key is its name, so assertions can compare targets with new
     * ContentKey(name).
     */
    private static ContentNode item(final String name) {
        final ContentNode node = new ContentNode(NodeType.ITEM, name);
        node.setKey(new ContentKey(name));
        return node;
    }

    /**
     * A condition evaluator whose configure does nothing and whose evaluate returns the fixed
     * result, null included, for any key.
     */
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
        // The order of the applyTo calls sets the steps: Q1, Q2 (precondition false), Q3
        // (precondition true), then the assessment's scoring step.
        sequence.applyTo(new LeafProvider(assessment, item("Q1"), Boolean.TRUE));
        sequence.applyTo(new ConditionalItem(precondition(ConditionEvaluator.ConditionResult.FALSE), assessment,
                new ContentKey("Q2"), new LeafProvider(assessment, item("Q2"), Boolean.TRUE)));
        sequence.applyTo(new ConditionalItem(precondition(ConditionEvaluator.ConditionResult.TRUE), assessment,
                new ContentKey("Q3"), new LeafProvider(assessment, item("Q3"), Boolean.TRUE)));
        sequence.applyTo(new AssessmentItem(assessment));

        // peekNext reports the coming step without moving, because the following moveNext returns
        // the same SHOW_ITEM and lands on Q1.
        assertEquals(SequencerAction.SHOW_ITEM, sequence.peekNext().getAction());
        assertEquals(SequencerAction.SHOW_ITEM, sequence.moveNext().getAction());
        assertEquals(new ContentKey("Q1"), sequence.currentItem().getTarget());
        // Q2's precondition is false, so this step skips it and shows Q3.
        assertEquals(SequencerAction.SHOW_ITEM, sequence.moveNext().getAction());
        final AttemptState third = sequence.currentItem();
        assertEquals(new ContentKey("Q3"), third.getTarget());

        // Q3 is reported as item 2 of 2 because the skipped Q2 is left out of both the position
        // and the total.
        final ItemLayout layout = sequence.applyTo(new ItemLayout(third));
        assertEquals(2, layout.getCurrent());
        assertEquals(2, layout.getTotal());

        assertEquals(SequencerAction.SCORE, sequence.moveNext().getAction());
        // Once the sequence has ended, both moveNext and peekNext keep answering END_SEQUENCE.
        assertEquals(SequencerAction.END_SEQUENCE, sequence.moveNext().getAction());
        assertEquals(SequencerAction.END_SEQUENCE, sequence.peekNext().getAction());
    }

    @Test
    public void aPreconditionIsDecidedWhenItsStepIsReachedNotWhenTheItemsAreNumberedOrPeeked() {
        final ProviderTreeNode assessment = new ProviderTreeNode(new ContentNode(NodeType.ASSESSMENT, "A"));
        // A one-element array lets the test flip the precondition from FALSE to TRUE after the
        // anonymous evaluator is built.
        final ConditionEvaluator.ConditionResult[] result = { ConditionEvaluator.ConditionResult.FALSE };
        final Sequence sequence = new Sequence(assessment);
        sequence.applyTo(new LeafProvider(assessment, item("Q1"), Boolean.TRUE));
        sequence.applyTo(new ConditionalItem(new ConditionEvaluator() {
            @Override
            public void configure(final ContentNode node) {
            }

            @Override
            public ConditionEvaluator.ConditionResult evaluate(final ContentKey key) {
                return result[0];
            }
        }, assessment, new ContentKey("Q2"), new LeafProvider(assessment, item("Q2"), Boolean.TRUE)));

        sequence.moveNext();
        // While the precondition is FALSE, the layout counts only Q1 and a peek sees the end.
        // Neither call fixes the outcome: after the flip to TRUE, the next move shows Q2.
        assertEquals(1, sequence.applyTo(new ItemLayout(sequence.currentItem())).getTotal());
        assertEquals(SequencerAction.END_SEQUENCE, sequence.peekNext().getAction());
        result[0] = ConditionEvaluator.ConditionResult.TRUE;
        assertEquals(SequencerAction.SHOW_ITEM, sequence.moveNext().getAction());
        assertEquals(new ContentKey("Q2"), sequence.currentItem().getTarget());
    }

    @Test
    public void aSelectionLoadedInPartsPresentsNoMoreItemsThanItSelects() {
        final ContentNode assessment = new ContentNode(NodeType.ASSESSMENT, "A");
        final ContentNode section = new ContentNode(NodeType.SECTION, "S");
        section.setParent(assessment);
        final List<ContentNode> items = Arrays.asList(item("Q1"), item("Q2"), item("Q3"));
        // open gates the cursor: before it is set only the first item is available, and afterwards
        // all three are. The selection is engaged while the gate is closed.
        final boolean[] open = { false };
        final NodeCursor cursor = new NodeCursor() {
            private int next;

            @Override
            public ContentNode nextNode() {
                // Returns null past the last item, and for any item after the first while the gate
                // is closed.
                return next == items.size() || next > 0 && !open[0] ? null : items.get(next);
            }

            @Override
            public void advance() {
                next++;
            }

            @Override
            public Integer getSelectionIndex() {
                // The cursor reports selection index 2 over three items, and the loop below
                // expects exactly two to be shown.
                return 2;
            }

            @Override
            public boolean isSelecting() {
                return false;
            }

            @Override
            public boolean isComplete() {
                return next == items.size();
            }

            @Override
            public boolean isCurrentEnd() {
                return next == items.size();
            }
        };
        // The resolver proxy answers null to every call and the cursor factory hands out the
        // cursor above. The bean factory returns an evaluator with a null result for every
        // request.
        final SelectionProviderImpl selection = new SelectionProviderImpl(
                (NodeResolver) Proxy.newProxyInstance(NodeResolver.class.getClassLoader(),
                        new Class<?>[] { NodeResolver.class }, (proxy, m, args) -> null),
                null, (CursorFactory) Proxy.newProxyInstance(CursorFactory.class.getClassLoader(),
                        new Class<?>[] { CursorFactory.class },
                        (proxy, m, args) -> m.getName().equals("createCursor") ? cursor : null),
                (SecondaryBeanFactory) Proxy.newProxyInstance(SecondaryBeanFactory.class.getClassLoader(),
                        new Class<?>[] { SecondaryBeanFactory.class }, (proxy, m, args) -> precondition(null)));
        selection.engage(new ProviderTreeNode(section));
        final ItemBehavior steps = selection.getSequenceItem();
        // The remaining items become readable only after the sequence item has been obtained.
        open[0] = true;

        int shown = 0;
        // Counts steps until the first action other than SHOW_ITEM, so a count of two means the
        // third item was never presented.
        while (steps.moveNext().getAction() == SequencerAction.SHOW_ITEM) {
            shown++;
        }
        assertEquals(2, shown);
    }

    @Test
    public void aSequenceWhoseNextNodeIsNotReadyYetPresentsItOnceItIs() {
        final ProviderTreeNode section = new ProviderTreeNode(new ContentNode(NodeType.SECTION, "S"));
        // ready[0] means the cursor has a node and ready[1] means it has advanced past it; Q1 is
        // offered only between the two.
        final boolean[] ready = { false, false };
        final SequenceProvider steps = new SequenceProvider(section, null, new NodeCursor() {
            @Override
            public ContentNode nextNode() {
                return ready[0] && !ready[1] ? item("Q1") : null;
            }

            @Override
            public void advance() {
                ready[1] = true;
            }

            @Override
            public boolean isCurrentEnd() {
                return ready[1];
            }
        }, null);

        // With no node and no end yet, the provider answers UNDETERMINED instead of ending the
        // sequence.
        assertEquals(SequencerAction.UNDETERMINED, steps.moveNext().getAction());
        ready[0] = true;
        assertEquals(SequencerAction.SHOW_ITEM, steps.moveNext().getAction());
        assertEquals(new ContentKey("Q1"), steps.currentItem().getTarget());
        // isCurrentEnd turns true only inside advance, so END_SEQUENCE here shows the provider
        // advanced past Q1.
        assertEquals(SequencerAction.END_SEQUENCE, steps.moveNext().getAction());
    }

    @Test
    public void aSectionAnswersItsInputAndViewSettingsFirstAskedAfterEngaging() {
        final ContentNode assessment = new ContentNode(NodeType.ASSESSMENT, "A");
        // The setting is placed on the assessment node, which is the node the control is engaged
        // on. No view mode is set anywhere, and CANDIDATE is what the control returns.
        assessment.setAttribute(AttributeKey.INPUT_DISABLED, Boolean.TRUE);
        final SectionControlImpl control = new SectionControlImpl((ResourceContainer) Proxy.newProxyInstance(
                ResourceContainer.class.getClassLoader(), new Class<?>[] { ResourceContainer.class },
                (proxy, m, args) -> null), null, null);
        control.engage(new ProviderTreeNode(assessment));
        assertTrue(control.isInputDisabled());
        assertEquals(ViewMode.CANDIDATE, control.getViewMode());
    }

    @Test
    public void theSequencerJournalsTheStepsOfTheSection() {
        final ProviderTreeNode section = new ProviderTreeNode(new ContentNode(NodeType.ASSESSMENT, "A"));
        // getServiceType answers SectionControl.class, and every other call on the proxy answers
        // false.
        section.putProvider((SectionControl) Proxy.newProxyInstance(SectionControl.class.getClassLoader(),
                new Class<?>[] { SectionControl.class },
                (proxy, m, args) -> m.getName().equals("getServiceType") ? SectionControl.class : Boolean.FALSE));
        final Sequence steps = new Sequence(section);
        steps.applyTo(new LeafProvider(section, item("Q1"), Boolean.TRUE));
        steps.applyTo(new LeafProvider(section, item("Q2"), Boolean.TRUE));
        // Each journal entry is a proxy that returns its definition's provider and the attempt
        // state it was built with, and answers SHOW_ITEM to any method returning a
        // SequencerAction.
        final EntryBuilder builder = (definition, attempt) -> (ItemJournalEntry) Proxy.newProxyInstance(
                ItemJournalEntry.class.getClassLoader(), new Class<?>[] { ItemJournalEntry.class },
                (proxy, m, args) -> m.getName().equals("getProvider") ? definition.getProvider()
                        : m.getName().equals("getAttemptState") ? attempt
                        : m.getReturnType() == SequencerAction.class ? SequencerAction.SHOW_ITEM : null);

        // The lambda entry -> null and the fixed clock () -> 0L keep these inputs constant.
        final DefaultSequencer sequencer = new DefaultSequencer(new ContentMask(new DefaultEligibilityPolicy()), 1,
                builder, entry -> null, () -> 0L, false, null);
        sequencer.begin(section, steps);
        // The first next call only opens the sequence, and the items follow in the order Q1, Q2.
        assertEquals(SequencerAction.BEGIN_SEQUENCE, sequencer.next().getAction());
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.next().getAction());
        assertEquals(new ContentKey("Q1"),
                ((ItemJournalEntry) sequencer.getCurrentEntry()).getAttemptState().getTarget());
        assertEquals(SequencerAction.SHOW_ITEM, sequencer.next().getAction());
        assertEquals(SequencerAction.END_SEQUENCE, sequencer.next().getAction());

        final JournalEntry[] journal = sequencer.getEntryView().getEntries();
        // There is one entry per next call: the begin step, two item steps and the end step. Only
        // the two item steps count as items, and the current entry is the last one journaled.
        assertEquals(4, journal.length);
        assertEquals(2, sequencer.getEntryView().getItems().length);
        assertSame(sequencer.getCurrentEntry(), journal[3]);
    }

    @Test
    public void theJournalCountsTheCheckedItemsThatAreNotFlagged() {
        final ProviderTreeNode section = new ProviderTreeNode(new ContentNode(NodeType.SECTION, "S"));
        final SequencingJournal journal = new SequencingJournal();
        for (int i = 0; i < 2; i++) {
            // Each proxy entry belongs to the section and reports SHOW_ITEM. It answers true only
            // to isChecked and isAnswered, and false to every other method.
            journal.addEntry((ItemJournalEntry) Proxy.newProxyInstance(ItemJournalEntry.class.getClassLoader(),
                    new Class<?>[] { ItemJournalEntry.class },
                    (proxy, m, args) -> m.getReturnType() == ProviderTreeNode.class ? section
                            : m.getReturnType() == SequencerAction.class ? SequencerAction.SHOW_ITEM
                            : Boolean.valueOf(m.getName().equals("isChecked") || m.getName().equals("isAnswered"))));
        }
        assertEquals(2, journal.countUnflagged(section));
        // Both entries are checked and unflagged, so the pre-score review query also counts 2.
        assertEquals(2, journal.countCheckedUnflagged(new ReviewQuery(section, ReviewType.PRESCORE, null, true, 0L)));
    }

    @Test
    public void theJournalTakesItsStartDateBeforeItsEndDate() {
        final SequencingJournal journal = new SequencingJournal();
        final Date start = new Date(1000L);
        journal.setStartDate(start);
        journal.setEndDate(new Date(2000L));
        // Setting the end date must leave the stored start date untouched, so the very same object
        // comes back.
        assertSame(start, journal.getStartDate());
    }

    @Test
    public void theJournalCountsTheItemsLeftWithoutAResponse() {
        final ProviderTreeNode section = new ProviderTreeNode(new ContentNode(NodeType.SECTION, "S"));
        final SequencingJournal journal = new SequencingJournal();
        // The default texts are blank, B and blank, and countEmpty is expected to report the two
        // blank ones.
        for (final String response : new String[] { "", "B", "" }) {
            final ResponseModel model = (ResponseModel) Proxy.newProxyInstance(ResponseModel.class.getClassLoader(),
                    new Class<?>[] { ResponseModel.class },
                    (proxy, m, args) -> m.getName().equals("getDefaultText") ? response : null);
            journal.addEntry((ItemJournalEntry) Proxy.newProxyInstance(ItemJournalEntry.class.getClassLoader(),
                    new Class<?>[] { ItemJournalEntry.class },
                    (proxy, m, args) -> m.getReturnType() == ProviderTreeNode.class ? section
                            : m.getReturnType() == SequencerAction.class ? SequencerAction.SHOW_ITEM
                            : m.getName().equals("getModels") ? new ResponseModel[] { model } : null));
        }
        assertEquals(2, journal.countEmpty(section));
    }

    @Test
    public void aSectionsListValuesIncludeThoseOfItsAssessmentBeforeTheAssessmentIsAsked() {
        final ContentNode value = new ContentNode(NodeType.METADATA, "M");
        value.setAttribute(AttributeKey.METADATA_REFKEY, new ContentKey("Q1"));
        value.setAttribute(AttributeKey.METADATA_KEY, "domain");
        // The list values hang on the assessment node's metadata, keyed by Q1 and domain; the
        // section node carries none.
        value.setAttribute(AttributeKey.METADATA_VALUELIST, Arrays.asList("D1", "D2"));
        final ContentNode assessmentNode = new ContentNode(NodeType.ASSESSMENT, "A");
        assessmentNode.setAttribute(AttributeKey.ASSESSMENT_METADATA, new ContentNode[] { value });
        final ContentNode sectionNode = new ContentNode(NodeType.SECTION, "S");
        sectionNode.setParent(assessmentNode);
        final ProviderTreeNode assessment = new ProviderTreeNode(assessmentNode);
        final ProviderTreeNode section = new ProviderTreeNode(sectionNode);
        // Both the content nodes and the provider nodes are linked from section to assessment, so
        // either chain leads up from the section.
        section.setParent(assessment);
        final MetadataStore assessmentStore = new MetadataStore();
        // Each store is engaged on its node and then registered as that node's provider.
        assessmentStore.engage(assessment);
        assessment.putProvider(assessmentStore);
        final MetadataStore sectionStore = new MetadataStore();
        sectionStore.engage(section);
        section.putProvider(sectionStore);

        // Asked through the section's store, the list comes back from the assessment's metadata.
        assertEquals(Arrays.asList("D1", "D2"), sectionStore.getListValues(new ContentKey("Q1"), "domain"));
    }
}
