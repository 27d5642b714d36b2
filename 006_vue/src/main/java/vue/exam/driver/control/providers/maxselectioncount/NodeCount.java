package vue.exam.driver.control.providers.maxselectioncount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;

/**
 * The number of items a node delivers: 1 for an item, the selection number for a branch that
 * selects, else the sum over its children. Where a branch picks only some children before it
 * selects, the bias decides which: those delivering the fewest (MIN_COUNT) or the most
 * (MAX_COUNT). Counts sort from the smallest.
 */
public final class NodeCount implements Comparable<NodeCount> {
  public enum Bias {
    MIN_COUNT,
    MAX_COUNT
  }

  private final int count;

  public NodeCount(ContentNode node, Bias bias) {
    this.count = count(node, bias);
  }

  private static int count(ContentNode node, Bias bias) {
    if (!NodeUtils.isBranch(node))
      return 1;
    int selectionNumber = NodeUtils.getSelectionNumber(node);
    if (selectionNumber >= 0)
      return selectionNumber;
    List<NodeCount> counts = new ArrayList<NodeCount>();
    for (ContentNode child : node.getChildren())
      counts.add(new NodeCount(child, bias));
    Collections.sort(counts);
    if (bias == Bias.MAX_COUNT)
      Collections.reverse(counts);
    int preSelectionNumber = NodeUtils.getPreSelectionNumber(node);
    int total = 0;
    for (int i = 0; i < counts.size() && (preSelectionNumber < 0 || i < preSelectionNumber); i++)
      total += counts.get(i).count;
    return total;
  }

  public int getCount() {
    return count;
  }

  @Override
  public int compareTo(NodeCount other) {
    return Integer.compare(count, other.count);
  }
}
