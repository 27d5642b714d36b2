/*
 * Checks that review queries for the same section and review type are equal and hash alike
 * whatever name they carry. It also checks that building objectives for an item node without
 * objectives gives an empty result.
 */
package vue.exam.driver.control.sequencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.timing.TimingMode;

public class ReviewQueryTest {

    @Test
    public void queriesOfOneSectionAreOneKeyWhateverTheirNames() {
        final ProviderTreeNode section = new ProviderTreeNode(new ContentNode(NodeType.SECTION, "section"));
        final ReviewQuery named = new ReviewQuery(section, ReviewType.PRESCORE, "review", true, 0L);
        final ReviewQuery unnamed = new ReviewQuery(section, ReviewType.PRESCORE, null, true, 0L);
        // The name, "review" against null, takes no part in equality, and the HashSet lookup below
        // shows that hashCode agrees with equals.
        assertEquals(named, unnamed);
        final Set<ReviewQuery> queries = new HashSet<ReviewQuery>();
        queries.add(named);
        assertTrue(queries.contains(unnamed));
        // A PRESCORE query maps to the pre-score review timing mode.
        assertEquals(TimingMode.PRE_SCORE_REVIEW_TIMING, named.getTimingMode());
    }

    @Test
    public void anItemWithoutObjectivesHasNone() {
        assertTrue(DeferredItemEntry.buildObjectives(new ContentNode(NodeType.ITEM, "item")).isEmpty());
    }
}
