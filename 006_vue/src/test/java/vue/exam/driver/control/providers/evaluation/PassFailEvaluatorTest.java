/*
 * Exercises small evaluation pieces on their own: a pass/fail evaluator graded against a cut
 * score, an evaluation provider engaged on a bare section, a random source of double values, and
 * the objects-condition filter with its static comparison. Collaborators are JDK dynamic proxies
 * built by stub, so each test feeds in only the one value the piece under test reads.
 */
package vue.exam.driver.control.providers.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalProvider;

public class PassFailEvaluatorTest {

    /**
     * Builds a proxy of an interface that returns answer from every call of the one named method
     * and null from all others. Only the named method may therefore have a primitive return type,
     * because null cannot be unboxed.
     */
    private static <T> T stub(final Class<T> type, final String method, final Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, m, args) -> m.getName().equals(method) ? answer : null));
    }

    /**
     * Wires an evaluation node whose parameters read SCORE, cut at 70.0 and yield PASS or FAIL,
     * with GRADE as its only outcome variable. The host proxy hands back the given score for any
     * getVariable call, and the evaluator's answer for GRADE is returned as text.
     */
    private static String grade(final double score) {
        final ContentNode parameters = new ContentNode(NodeType.NDA_GRADE_EVALUATION, null);
        parameters.setAttribute(AttributeKey.VARIABLE_NAME, "SCORE");
        parameters.setAttribute(AttributeKey.CUT_SCORE, 70.0);
        parameters.setAttribute(AttributeKey.PASS_VALUE, "PASS");
        parameters.setAttribute(AttributeKey.FAIL_VALUE, "FAIL");
        final ContentNode outcome = new ContentNode(NodeType.VARIABLE, null);
        outcome.setAttribute(AttributeKey.VARIABLE_NAME, "GRADE");
        final ContentNode evaluator = new ContentNode(NodeType.EVALUATION, null);
        evaluator.setAttribute(AttributeKey.EVALUATION_PARAMETERS, parameters);
        evaluator.setAttribute(AttributeKey.OUTCOME_VARIABLES, new ContentNode[] { outcome });

        final PassFailEvaluator engine = new PassFailEvaluator();
        engine.initialize(evaluator, stub(EvaluationHost.class, "getVariable", new DoubleVariable("SCORE", score)));
        return engine.evaluate("GRADE", null).valueAsString();
    }

    @Test
    public void gradesByTheCutScore() {
        // The cut score itself passes, so the comparison is at-or-above: 70.0 gives PASS, while
        // 69.5, half a point under, gives FAIL.
        assertEquals("PASS", grade(70.0));
        assertEquals("FAIL", grade(69.5));
    }

    @Test
    public void aProviderHasNoVariableItDoesNotEvaluate() {
        // Engaging on a section node that carries no evaluation content must leave the provider
        // without a SCORE variable.
        final EvaluationProviderImpl provider = new EvaluationProviderImpl(
                stub(SecondaryBeanFactory.class, "create", null), stub(JournalProvider.class, "isStarted", null));
        provider.engage(new ProviderTreeNode(new ContentNode(NodeType.SECTION, "S")));
        assertFalse(provider.hasVariable("SCORE"));
    }

    @Test
    public void aRandomValueMayBeTheUpperBound() {
        // Always returning bound - 1 forces the highest draw the source can make. The test expects
        // that draw to give 3.0, both the range's upper bound and the last listed value.
        final Random highest = new Random() {
            private static final long serialVersionUID = 1L;

            @Override
            public int nextInt(final int bound) {
                return bound - 1;
            }
        };
        final RandomDoubleVariableSource source = new RandomDoubleVariableSource(highest, 1.0, 3.0,
                Arrays.asList(1.0, 2.0, 3.0));
        assertEquals("3.0", source.getVariable(null).valueAsString());
    }

    @Test
    public void objectsConditionLeavesUnscoredItemsOut() {
        final ContentNode scored = new ContentNode(NodeType.OUTCOMES_SCORED, null);
        final ContentNode condition = new ContentNode(NodeType.OBJECTS_CONDITION, null);
        condition.setAttribute(AttributeKey.FILTER_CONDITIONS, new ContentNode[] { scored });
        final EntryFilter filter = new ObjectsConditionFilter(new ContentNode[] { condition });
        // A condition holding only OUTCOMES_SCORED keeps an entry whose isScored is true and
        // excludes one whose isScored is false.
        assertFalse(filter.isExcluded(stub(ItemJournalEntry.class, "isScored", Boolean.TRUE)));
        assertTrue(filter.isExcluded(stub(ItemJournalEntry.class, "isScored", Boolean.FALSE)));
        // The operands are strings, yet 12 >= 9 holds, so the comparison must be numeric; compared
        // as text, 12 would sort before 9.
        assertTrue(ObjectsConditionFilter.compare("12", ">=", "9"));
        assertFalse(ObjectsConditionFilter.compare("algebra", "=", "geometry"));
    }

    @Test
    public void notEqualHoldsForAnItemWithoutTheMetadata() {
        // A missing (null) metadata value counts as unequal to any text, so != holds for it and =
        // does not.
        assertTrue(ObjectsConditionFilter.compare(null, "!=", "algebra"));
        assertFalse(ObjectsConditionFilter.compare(null, "=", "algebra"));
    }
}
