/*
 * Wraps one content node for the eligibility tree. The constructor copies its key, name, source,
 * select limit, revision guid and exposure flag once and never changes them. Only children,
 * eligibility and the selected count change later, and only through their setters. For items, the
 * resolver passed in supplies the guid and exposure flag, read from the resolved content.
 */
package vue.exam.driver.control.providers.eligibility;

import java.util.UUID;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/** Eligibility tree node that wraps a content node and collects the node's revision guid, eligibility and other properties. */
public final class EligibilityNode {

  private static final EligibilityNode[] EMPTY_CHILDREN = new EligibilityNode[0];

  private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};

  /**
   * Starts at 0 and changes only through setSelectedCount.
   */
  private int selectedCount;
  private EligibilityNode[] children = EMPTY_CHILDREN;
  private Eligibility eligibility = Eligibility.STRICT;

  private final String uuid;
  private final String source;
  private final ContentKey contentKey;
  private final String contentName;
  private final int maxSelectCount;
  private final boolean exposureControlled;
  private final boolean maxSelectSet;  // TODO can we remove this boolean?
  private final boolean item;

  /**
   * For a reference node, contentInfo is the content it points to, so source, guid and exposure
   * come from there, while key and name stay those of the reference itself.
   */
  public EligibilityNode(ContentNode content, ContentNode contentInfo, EligibilityResolver resolver) {
    this.eligibility = Eligibility.STRICT;
    this.contentKey = content.getContentKey();
    this.contentName = content.getContentName();
    this.item = content.getContentType() == NodeType.ITEM;

    this.source = NodeType.REFERENCE.equals(content.getType()) ?
      contentInfo.getSource() : content.getSource();

    // A limit counts as set only on non-items that carry the attribute. Items never have one, even
    // when the attribute is present.
    maxSelectSet = !(this.item) &&
      null != content.getAttribute(AttributeKey.MAX_SELECT_COUNT);

    // Non-items always count as exposure controlled without asking the resolver. Only items ask
    // the resolver.
    exposureControlled = !this.item || resolver.isExposureControlled(contentInfo);

    if (item) {
      final UUID revisionGuid = resolver.getRevisionGuid(contentInfo);
      // Kept as upper-case text, or null when the content has no revision guid.
      final String uuid = revisionGuid == null ? null : revisionGuid.toString().toUpperCase();
      this.uuid = uuid;

    } else this.uuid = null;

    if (!(this.item) && maxSelectSet) {
      // A node without a limit gets 0, so callers must check isMaxSelectSet to tell "no limit"
      // from a limit of 0.
      maxSelectCount = (Integer) content.getAttribute(AttributeKey.MAX_SELECT_COUNT);

    } else maxSelectCount = 0;
  }

  // strings are kept XOR-masked and unmasked when the class is loaded
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      final int key;
      // The key cycles with period five: the character at position 7 uses case 2, since 7 % 5 = 2.
      switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 30;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public final int getSelectedCount() {
    return selectedCount;
  }

  public final EligibilityNode[] getChildren() {
    return children;
  }

  public final Eligibility getEligibility() {
    return eligibility;
  }

  public final String getContentName() {
    return contentName;
  }

  public final ContentKey getContentKey() {
    return contentKey;
  }

  public final int getMaxSelectCount() {
    return maxSelectCount;
  }

  final String getUuid() {
    return uuid == null ? null : uuid;
  }

  public final String getSource() {
    return source;
  }

  public final boolean isMaxSelectSet() {
    return maxSelectSet;
  }

  public final boolean isExposureControlled() {
    return exposureControlled;
  }

  public final boolean isItem() {
    return item;
  }

  /**
   * Compares identity with the shared empty array, so any other array set as children, even an
   * empty one, counts as having children.
   */
  final boolean hasChildren() {
    return children != EMPTY_CHILDREN;
  }

  public final void setSelectedCount(final int selectedCount) {
    this.selectedCount = selectedCount;
  }

  /**
   * Stores the given array without copying it.
   */
  public final void setChildren(final EligibilityNode[] children) {
    this.children = children;
  }

  public final void setEligibility(final Eligibility eligibility) {
    this.eligibility = eligibility;
  }

  @Override
  public String toString() {
    // The prefix is chosen by the item flag, followed by the name, the eligibility, the selected
    // count and a closing brace.
    final StringBuilder builder = new StringBuilder(item ? STRINGS[3] : STRINGS[0]);
    return builder.append(contentName).append(STRINGS[2]).append(eligibility)
      .append(STRINGS[1]).append(selectedCount).append('}').toString();
  }
}
