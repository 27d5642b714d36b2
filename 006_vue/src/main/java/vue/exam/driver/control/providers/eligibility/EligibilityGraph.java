package vue.exam.driver.control.providers.eligibility;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.ItemCrossReference;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * Eligibility graph built over the content tree of a form; keeps an {@link EligibilityNode} for every content
 * node and records the exclusions and exposure control of the content.
 */
public final class EligibilityGraph implements EligibilityResolver {

  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  private static final Category LOG = Logger.getLogger(EligibilityGraph.class);
  private static final ContentKey[] NO_KEYS = new ContentKey[0];

  private final ExamStore store;

  // cache for references: <reference key : item keys>
  private final Map<ContentKey, ContentKey[]> referencedKeys;
  // <content key : eligibility node>
  private final Map<ContentKey, EligibilityNode> nodes;

  private EligibilityNode root;

  // <provider : form node being bound>
  private final Map<ProviderTreeNode, EligibilityNode> bound;

  private final ExclusionRegistry exclusions = new ExclusionRegistry();
  // content keys whose exclusions were already applied
  private final Collection<ContentKey> processedKeys = new HashSet<ContentKey>();

  private final Map<String, String> exclusionReasons;
  // map that store exposure for for every item so this does not have to read source twice
  private final Map<ContentKey, Boolean> exposureCache = new HashMap<ContentKey, Boolean>();

  /**
   * Constructor; builds the eligibility tree below the given root content node.
   *
   * @param node  root content node
   * @param store exam store used to read referenced content and object banks
   */
  public EligibilityGraph(final ContentNode node, final ExamStore store) {

    this.store = store;
    exclusionReasons = new HashMap<String, String>();

    this.referencedKeys = new HashMap<ContentKey, ContentKey[]>();
    this.nodes = new HashMap<ContentKey, EligibilityNode>();
    this.bound = new HashMap<ProviderTreeNode, EligibilityNode>();

    // populate cache with all object banks connected to current form
    indexObjectBanks();

    root = attachChildren(node, new EligibilityNode(node, readReferenced(node), this));
    nodes.put(node.getContentKey(), root);
  }

  // strings are kept XOR-masked and unmasked when the class is loaded
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 105;
          break;
        case 1:
          key = 42;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 80;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private EligibilityNode attachChildren(final ContentNode parentContentNode,
                                         final EligibilityNode parentEligibilityNode) {
    if (parentEligibilityNode.hasChildren()) return parentEligibilityNode;
    // build children
    int index = 0;
    final EligibilityNode[] children = new EligibilityNode[parentContentNode.childCount()];
    for (final Iterator<ContentNode> iter = parentContentNode.childIterator(); iter.hasNext(); ) {

      ContentNode child = iter.next();
      EligibilityNode node = nodes.get(child.getContentKey());

      if (null == node) {
        final ContentNode childInfo = NodeType.REFERENCE.equals(child.getType()) ?
          readReferenced(child) : child;

        node = new EligibilityNode(child, childInfo, this);
        nodes.put(node.getContentKey(), node);

        if (node.isItem()) resolveItemKeys(child, childInfo);

        // attach children
        attachChildren(child, node);
      }

      children[index++] = node;
    }

    parentEligibilityNode.setChildren(children);
    return parentEligibilityNode;
  }

  /**
   * Binds a provider to the eligibility node of the given form content node. A provider can be bound only once.
   *
   * @param node         provider to be bound to form node
   * @param contentNode  form node
   * @return eligibility node bound to provider
   */
  @Override
  public final EligibilityNode bindItem(final ProviderTreeNode node, final ContentNode contentNode) {

    final EligibilityNode result = nodes.get(contentNode.getContentKey());

    if (null == result) {
      throw new RuntimeException(STRINGS[17] + node.getName() + STRINGS[15] + contentNode.getName() + STRINGS[16]);
    }

    if (bound.containsKey(node)) {
      throw new RuntimeException(STRINGS[14] + node.getName());
    }

    bound.put(node, result);

    // make sure to attach all descendants
    attachChildren(contentNode, result);

    return result;
  }

  /**
   * Adds the eligibility node of the given content node as a child of the node named after the provider.
   * Content that is not yet part of the form gets no eligibility.
   *
   * @param node         provider whose node receives the child
   * @param contentNode  content node to be added
   * @return eligibility node of the content node
   */
  @Override
  public EligibilityNode bindChild(final ProviderTreeNode node, final ContentNode contentNode) {

    EligibilityNode result = nodes.get(contentNode.getContentKey());
    if (null == result) {
      // content not in form yet; add it with no eligibility
      final ContentNode contentInfo = readReferenced(contentNode);
      result = new EligibilityNode(contentNode, contentInfo, this);
      result.setEligibility(Eligibility.NONE);
      nodes.put(result.getContentKey(), result);
    }

    final EligibilityNode parent = findByName(node.getName(), root);
    // TODO add node to providers map?

    final EligibilityNode[] children = new EligibilityNode[parent.getChildren().length + 1];
    System.arraycopy(parent.getChildren(), 0, children, 0, parent.getChildren().length);
    children[parent.getChildren().length] = result;

    parent.setChildren(children);

    // make sure to attach all descendants
    attachChildren(contentNode, result);

    return result;
  }

  private void indexObjectBanks() {
    final Collection<ExamStore.ObjectBank> banks =
      new ArrayList<ExamStore.ObjectBank>(Arrays.asList(store.listOpenObjectBanks()));
    banks.add(null);
    try {
      for (ExamStore.ObjectBank bank : banks) {
        // look for references in store level
        final MetadataRecord[] mr = store.readMetadata(MetadataType.STORE, bank);
        if (mr.length != 1) continue;

        final ItemCrossReference reference = (ItemCrossReference) mr[0].getValue(STRINGS[9]);
        if (null == reference) continue;

        LOG.info(STRINGS[8] + (bank == null ? STRINGS[10] : STRINGS[7] + bank.getName() + '\''));
        for (Map.Entry<ContentKey, ContentNode[]> entry : reference.map().entrySet()) {
          // build contentKeys
          final ContentKey[] keys = new ContentKey[entry.getValue().length];
          for (int i = 0, n = entry.getValue().length; i < n; i++) {
            keys[i] = entry.getValue()[i].getContentKey();
          }
          // cache object bank keys for each exam source (reference) content key
          referencedKeys.put(entry.getKey(), keys);

          // build a node for each object bank item
          for (ContentNode node : entry.getValue()) {
            final ContentNode contentInfo = readReferenced(node);
            final EligibilityNode n = new EligibilityNode(node, contentInfo, this);
            nodes.put(node.getContentKey(), n);
          }
        }
      }
    }catch (ExamStoreException e) {
      LOG.warn(STRINGS[6] + e.getMessage());
    }
  }

  @Override
  public ContentNode readReferenced(final ContentNode node) {
    try {
      return store.readReferencedContent(node, false, false);
    }
    catch (final ExamStoreException ese) {
      throw new RuntimeException(STRINGS[18], ese);
    }
  }

  @Override
  public void applyExclusions(final ContentKey key, final ProviderTreeNode node) {
    // exclusions of each key are applied only once
    if (processedKeys.contains(key)) return;

    final List<String> exclusions = (List<String>) node.getProvider(MetadataStore.class).getListValues(key, STRINGS[2]);
    for (String exclusion : exclusions) {
      // record by revision guid when the excluded node is in the tree, else by name
      final EligibilityNode excluded = findInTree(root, exclusion);
      recordExclusion(exclusion, excluded == null ? null : excluded.getUuid(), Exclusion.ENEMY);
    }

    processedKeys.add(key);
  }

  private static EligibilityNode findInTree(final EligibilityNode node, final String contentName) {
    Validator.notNull(STRINGS[3], node);
    Validator.notEmpty(STRINGS[4], contentName);

    if (contentName.equals(node.getContentName())) return node;

    EligibilityNode tmp = null;
    for (final EligibilityNode child : node.getChildren()) {
      tmp = findInTree(child, contentName);
      if (null != tmp) break;
    }

    return tmp;
  }

  @Override
  public EligibilityNode findByName(final String contentName, EligibilityNode node) {
    Validator.notEmpty(STRINGS[11], contentName);

    if (null == node) node = root;

    if (contentName.equals(node.getContentName()) || contentName.equals(node.getUuid())) return node;

    EligibilityNode tmp = null;
    for (final EligibilityNode child : node.getChildren()) {
      tmp = findByName(contentName, child);
      if (null != tmp) break;
    }

    return tmp;
  }

  @Override
  public EligibilityNode getNode(final ContentKey key) {
    return nodes.get(key);
  }

  @Override
  public final Map<String, String> getExclusionReasons() {
    return Collections.unmodifiableMap(exclusionReasons);
  }

  @Override
  public UUID getRevisionGuid(ContentNode node) {
    Validator.notNull(STRINGS[12], node);
    if (NodeType.REFERENCE.equals(node.getType())) {
      // the guid of a reference is on the referenced content
      final ContentNode referenced = readReferenced(node);
      return referenced == null ? null : (UUID) referenced.getAttribute(AttributeKey.REVISION_GUID);
    }
    return (UUID) node.getAttribute(AttributeKey.REVISION_GUID);
  }

  @Override
  public ContentKey[] getReferencedKeys(final ContentKey key) {
    final ContentKey[] keys = referencedKeys.get(key);
    return null == keys ? NO_KEYS : keys;
  }

  @Override
  public ContentKey[] resolveItemKeys(final ContentNode referenceNode, final ContentNode contentNode) {
    ContentKey[] keys;

    if (!isItem(referenceNode)) throw new IllegalArgumentException(STRINGS[5] + referenceNode.getContentType());

    final ContentKey referenceKey = referenceNode.getContentKey();
    if (null != (keys = this.referencedKeys.get(referenceKey))) return keys;

    // lazily resolve item references contained in this exam file
    final ContentNode[] items = (ContentNode[]) contentNode.getAttribute(AttributeKey.ITEM_REFERENCES);
    keys = NO_KEYS;

    if (null != items) {
      keys = new ContentKey[items.length];
      int i = 0;
      for (final ContentNode node : items) {
        keys[i++] = ((ContentNode) node.getAttribute(AttributeKey.ITEM)).getContentKey();
      }
    }

    referencedKeys.put(referenceKey, keys);

    // build a node for each referenced item
    for (int i = 0, n = keys.length; i < n; i++) {
      final EligibilityNode node = new EligibilityNode(items[i], readReferenced(items[i]), this);
      nodes.put(keys[i], node);
    }


    return keys;
  }

  @Override
  public EligibilityNode findNode(ContentKey key) {
    return nodes.get(key);
  }

  @Override
  public EligibilityNode getRoot() {
    return root;
  }

  private void addExclusion(final String contentName, final String contentGuid, final String source) {

    Validator.notEmpty(STRINGS[4], contentName);
    exclusionReasons.put(null == contentGuid ? contentName : contentGuid, source);

    // content taken counts as selected (see DefaultEligibilityPolicy)
    lookupExclusion(contentName, contentGuid).add(Exclusion.SELECTED);
  }

  @Override
  public boolean isExcluded(ContentNode node) {
    UUID revisionGuid = getRevisionGuid(node);

    return (null != revisionGuid && exclusionReasons.containsKey(revisionGuid.toString().toUpperCase()))
      || exclusionReasons.containsKey(node.getContentName());
  }

  @Override
  public boolean isExposureControlled(final ContentNode contentNode) {
    // items already added to cache
    Boolean result = exposureCache.get(contentNode.getContentKey());

    if (null == result) {
      ContentNode node = contentNode.getType() == NodeType.REFERENCE ? readReferenced(contentNode) : contentNode;
      result = (Boolean) node.getAttribute(AttributeKey.EXPOSURE_CONTROLLED);
      exposureCache.put(contentNode.getContentKey(), result);
    }

    return result;
  }

  public static boolean isItem(final ContentNode node) {
    return node.getContentType().equals(NodeType.ITEM);
  }

  @Override
  public boolean isBound(final ProviderTreeNode provider) {
    return bound.containsKey(provider);
  }

  /**
   * Removes the eligibility node of the child from the children of the parent's eligibility node. The content
   * nodes themselves are not changed.
   *
   * @param parent the parent node
   * @param child  the content node to delete.
   */
  @Override
  public void removeChild(final ContentNode parent, final ContentNode child) {
    final EligibilityNode parentNode = nodes.get(parent.getContentKey());
    final EligibilityNode childNode = nodes.get(child.getContentKey());

    final List<EligibilityNode> children = new ArrayList<EligibilityNode>(Arrays.asList(parentNode.getChildren()));
    if (!children.remove(childNode)) {
      throw new RuntimeException(STRINGS[0] + child.getContentName() + STRINGS[1] + parent.getContentName());
    }
    parentNode.setChildren(children.toArray(new EligibilityNode[children.size()]));
  }

  @Override
  public void recordExclusion(String examItem, String itemGuid, Exclusion type) {
    exclusions.add(examItem, itemGuid, type);
  }

  /**
   * Records the node as excluded, with its source as reason. Without a revision guid the node is identified
   * by its content name.
   *
   * @param eligibilityNode  node to be excluded
   */
  @Override
  public void excludeNode(final EligibilityNode eligibilityNode) {
    Validator.notNull(STRINGS[13], eligibilityNode);

    this.addExclusion(eligibilityNode.getContentName(), eligibilityNode.getUuid(), eligibilityNode.getSource());
  }

  /**
   * Records the content node as excluded, with its source as reason. Without a revision guid the node is
   * identified by its content name.
   *
   * @param contentNode  node to be excluded
   */
  @Override
  public void excludeContent(final ContentNode contentNode) {
    Validator.notNull(STRINGS[13], contentNode);

    final UUID guid = getRevisionGuid(contentNode);
    final String guidString = null == guid ? null : guid.toString().toUpperCase();

    this.addExclusion(contentNode.getContentName(), guidString, contentNode.getSource());
  }

  @Override
  public ExclusionRecord lookupExclusion(String item, String uuid) {
    return exclusions.lookup(item, uuid);
  }
}
