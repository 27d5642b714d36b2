package vue.exam.driver.control.providers.ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.sequencing.EntryView;

/**
 * A restricted ordering, limited within a content area, which is used for the
 * content area requirement count
 */
final class FilteredOrdering extends ContentAreaBase {

  /**
   * List of pending entries, which are eligible to be flagged as completed.
   */
  private final List<OrderingEntry> entries = new ArrayList<OrderingEntry>();

  /**
   * Set of entries already completed.
   */
  private final Collection<OrderingEntry> completedEntries = new HashSet<OrderingEntry>();

  /**
   * The content area maximum requirement.
   */
  private final int contentAreaMax;

  /**
   * The content area minimum requirement.
   */
  private final int contentAreaMin;

  /**
   * Constructor.
   * 
   * @param root The root node of the tree
   * @param candidates The list of the item candidates
   * @param metadataStore The metadata store
   * @param attribute The attribute name which will be used for restriction
   */
  FilteredOrdering(ContentNode root, List<EligibilityCandidate> candidates,
      MetadataStore metadataStore, String attribute) {

    if (root == null) {
      throw new IllegalArgumentException(strings[1]);
    }

    if (candidates == null) {
      throw new IllegalArgumentException(strings[4]);
    }

    if (candidates.isEmpty()) {
      throw new IllegalArgumentException(strings[3]);
    }

    if (metadataStore == null) {
      throw new IllegalArgumentException(strings[5]);
    }

    String contentArea = (String) root.getAttribute(AttributeKey.CONTENT_AREA_KEY);

    contentAreaMin = (Integer) root.getAttribute(AttributeKey.CONTENT_AREA_MIN);
    contentAreaMax = (Integer) root.getAttribute(AttributeKey.CONTENT_AREA_MAX);

    // Iterate over candidates and add it to the filtered list if necessary
    for (EligibilityCandidate candidate : candidates) {
      if (matchesMetadata(contentArea, candidate, attribute, metadataStore)) {
        entries.add(new FilterEntry(candidate, new EntryView(candidate.getContent().getContentKey(),
            metadataStore)));
      }
    }

    // No candidates
    if (entries.isEmpty()) {
      throw new IllegalStateException(strings[2] + contentArea);
    }
  }

  @Override
  void onAdvance(CompletionEvent event) {
    boolean found = false;

    for (int i = 0, size = entries.size(); i < size && !found; i++) {
      found = entries.get(i).getCandidate().getContent().equals(event.getContent());

      if (found) {
        // Set the found object and break the for loop
        completedEntries.add(entries.remove(i));
      }
    }

    if (!found) {
      throw new IllegalStateException(strings[0]);
    }
  }

  @Override
  List<OrderingEntry> getItems() {
    return new ArrayList<OrderingEntry>(entries);
  }

  @Override
  int getCount() {
    return completedEntries.size();
  }

  public int getContentAreaMax() {
    return contentAreaMax;
  }

  public int getContentAreaMin() {
    return contentAreaMin;
  }

  private static final String[] strings;
  static {
    String encStrings[] = {"\u001c\u000f*\f\u001e>#\t\u00027vH\u0012\u001b\'~\u001f\u001b\u001e<#_\u0006\f)c\u0018\b\u001f\"$M\u0006\u001b-&\u0012H\u00105u\t\b8#m\u0006", "Q\u007f}EKtq\'", "Q\u007f}EKts!\u001d\t(s\u0000\u0019\f/wG", "\n2;!\f\u0011", "\u0007\"!-\b\b<i", "4*/*,\u0007"};
    int len = encStrings.length;
    String raw[] = new String[len];
    int i = 0;
    while (i < len) {
      String encString = encStrings[i];
      char[] chars = encString.toCharArray();

      int charLen = chars.length;
      char[] cryptChars = chars;
      int j = 0;
      while (j < charLen) {
        // Each character is XORed with a key cycling over five values
        char key = 0;
        switch (j % 5) {
          case 0 :
            key = 0x79;
            break;
          case 1 :
            key = 0x64;
            break;
          case 2 :
            key = 0x20;
            break;
          case 3 :
            key = 0x34;
            break;
          default :
            key = 0x38;
            break;
        }

        cryptChars[j] = (char) (chars[j] ^ key);
        ++j;
      }

      String s = new String(cryptChars);
      s = s.intern();

      raw[i++] = s;
    }

    strings = raw;
  }
}
