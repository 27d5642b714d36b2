/*
 * Tests that a ContentFilter, backed by an EligibilityManager over an in-memory exam store,
 * withholds items the content mask marks as already used. Each test builds an assessment, one
 * section and exposure-controlled items, then fills a ContentMask and initializes the manager with
 * it. The filter is then engaged and prepared on the section. The first test excludes an item
 * added to the mask. The second excludes one item restored into the mask and one marked complete
 * after preparing. Both check getEligible and apply, which must leave only the fresh item.
 */
package vue.exam.driver.control.providers.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;

public class ContentFilterTest {

    /**
     * Gives each node a key equal to its name, which is the name the mask entries use.
     */
    private static ContentNode node(final NodeType type, final String name) {
        final ContentNode node = new ContentNode(type, name);
        node.setKey(new ContentKey(name));
        return node;
    }

    private static ContentNode item(final String name) {
        final ContentNode item = node(NodeType.ITEM, name);
        item.setAttribute(AttributeKey.EXPOSURE_CONTROLLED, Boolean.TRUE);
        // nameUUIDFromBytes is deterministic, so each item name always yields the same revision
        // GUID.
        item.setAttribute(AttributeKey.REVISION_GUID, UUID.nameUUIDFromBytes(name.getBytes()));
        return item;
    }

    /** A store whose content is all in memory: no object banks, no metadata, no references. */
    private static ExamStore store() {
        // readReferencedContent hands back its first argument unchanged, and every call not listed
        // returns null.
        return (ExamStore) Proxy.newProxyInstance(ExamStore.class.getClassLoader(), new Class<?>[] { ExamStore.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "listOpenObjectBanks":
                        return new ExamStore.ObjectBank[0];
                    case "readMetadata":
                        return new MetadataRecord[0];
                    case "readReferencedContent":
                        return args[0];
                    default:
                        return null;
                    }
                });
    }

    @Test
    public void contentSeenInAnEarlierDeliveryIsNotOfferedAgain() {
        final ContentNode assessment = node(NodeType.ASSESSMENT, "A");
        final ContentNode section = node(NodeType.SECTION, "S1");
        final ContentNode seen = item("Q1");
        final ContentNode fresh = item("Q2");
        assessment.addChild(section);
        section.addChild(seen);
        section.addChild(fresh);

        final EligibilityManager eligibility = new EligibilityManager(new EligibilityGraph(assessment, store()));
        final ContentMask mask = new ContentMask(new DefaultEligibilityPolicy());
        // Q1 enters the mask as SELECTED, and Q2 stays out of it.
        mask.add(new ContentMaskEntry("Q1", null, Exclusion.SELECTED));
        eligibility.initialize(mask);

        final ProviderTreeNode sectionNode = new ProviderTreeNode(section);
        final ContentFilter filter = new ContentFilter(eligibility);
        filter.engage(sectionNode);
        // The filter is engaged on the provider node and then prepared on the content node of the
        // same section, before any query.
        filter.prepare(section);

        assertEquals(Arrays.asList(fresh), filter.getEligible(section, Eligibility.LENIENT));
        final List<EligibilityCandidate> candidates = filter.createCandidates(section.getChildren());
        // Sorting puts the eligible Q2 ahead of the excluded Q1, even though Q1 comes first among
        // the children.
        Collections.sort(candidates);
        assertEquals(fresh, candidates.get(0).getNode());
        assertTrue(candidates.get(0).getEligibility().isEligible());
        assertFalse(candidates.get(1).getEligibility().isEligible());
        // apply returns a single candidate, Q2, out of the two children.
        final List<EligibilityCandidate> offered = filter.apply(section.getChildren());
        assertEquals(1, offered.size());
        assertEquals(fresh, offered.get(0).getNode());
    }

    @Test
    public void contentRestoredOrCompletedIsNotOfferedAgain() {
        final ContentNode assessment = node(NodeType.ASSESSMENT, "A");
        final ContentNode section = node(NodeType.SECTION, "S1");
        final ContentNode restored = item("Q1");
        final ContentNode completed = item("Q2");
        final ContentNode fresh = item("Q3");
        assessment.addChild(section);
        section.addChild(restored);
        section.addChild(completed);
        section.addChild(fresh);

        final EligibilityManager eligibility = new EligibilityManager(new EligibilityGraph(assessment, store()));
        final ContentMask mask = new ContentMask(new DefaultEligibilityPolicy());
        // Q1 goes into the mask through restore rather than add, and it is still excluded.
        mask.restore(new ContentMaskEntry("Q1", null, Exclusion.SELECTED));
        eligibility.initialize(mask);
        final ContentFilter filter = new ContentFilter(eligibility);
        filter.engage(new ProviderTreeNode(section));
        filter.prepare(section);
        // Q2 is marked complete only after prepare, and it must still drop out of the results
        // below.
        filter.markComplete(completed);

        // Of the three children, only Q3, neither restored nor completed, remains eligible and
        // offered.
        assertEquals(Arrays.asList(fresh), filter.getEligible(section, Eligibility.LENIENT));
        final List<EligibilityCandidate> offered = filter.apply(section.getChildren());
        assertEquals(1, offered.size());
        assertEquals(fresh, offered.get(0).getNode());
    }
}
