package vue.exam.driver.control.providers.maxselectioncount;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Reads the selection settings of content nodes.
 */
public final class NodeUtils {
  private NodeUtils() {
  }

  /**
   * @return true for content that holds other content: assessments, sections and object banks
   */
  public static boolean isBranch(ContentNode node) {
    NodeType type = node.getContentType();
    return NodeType.ASSESSMENT.equals(type) || NodeType.SECTION.equals(type) || NodeType.OBJECT_BANK.equals(type);
  }

  /**
   * @return how many children the node selects, or -1 when it selects them all
   */
  public static int getSelectionNumber(ContentNode node) {
    return getSelectionSetting(node, AttributeKey.SELECTION_NUMBER);
  }

  /**
   * @return how many children the node picks before it selects, or -1 when it picks them all
   */
  public static int getPreSelectionNumber(ContentNode node) {
    return getSelectionSetting(node, AttributeKey.PRE_SELECTION_NUMBER);
  }

  private static int getSelectionSetting(ContentNode node, AttributeKey key) {
    ContentNode selection = node.getLocalAttribute(AttributeKey.SELECTION);
    Integer number = selection == null ? null : (Integer) selection.getLocalAttribute(key);
    return number == null ? -1 : number;
  }
}
