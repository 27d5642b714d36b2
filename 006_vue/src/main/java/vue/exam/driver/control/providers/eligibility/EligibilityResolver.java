/*
 * Declares a graph of eligibility nodes bound to content and provider tree nodes. It covers
 * binding items and children, looking nodes up by content key or name, resolving referenced keys,
 * and recording and querying why content is excluded.
 */
package vue.exam.driver.control.providers.eligibility;

import java.util.Map;
import java.util.UUID;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * The graph of the eligibility of content nodes, with the reasons nodes are excluded.
 */
public interface EligibilityResolver {

    EligibilityNode bindItem(ProviderTreeNode node, ContentNode contentNode);

    EligibilityNode bindChild(ProviderTreeNode node, ContentNode contentNode);

    ContentNode readReferenced(ContentNode node);

    void applyExclusions(ContentKey key, ProviderTreeNode node);

    EligibilityNode findByName(String contentName, EligibilityNode node);

    EligibilityNode getNode(ContentKey key);

    Map<String, String> getExclusionReasons();

    UUID getRevisionGuid(ContentNode node);

    ContentKey[] getReferencedKeys(ContentKey key);

    ContentKey[] resolveItemKeys(ContentNode referenceNode, ContentNode contentNode);

    EligibilityNode findNode(ContentKey key);

    EligibilityNode getRoot();

    boolean isExcluded(ContentNode node);

    boolean isExposureControlled(ContentNode contentNode);

    boolean isBound(ProviderTreeNode provider);

    void removeChild(ContentNode parent, ContentNode child);

    /**
     * Records the reason against an item name and guid.
     */
    void recordExclusion(String examItem, String itemGuid, Exclusion type);

    void excludeNode(EligibilityNode eligibilityNode);

    void excludeContent(ContentNode contentNode);

    /**
     * Takes the same item and guid pair that recordExclusion uses.
     */
    ExclusionRecord lookupExclusion(String item, String uuid);
}
