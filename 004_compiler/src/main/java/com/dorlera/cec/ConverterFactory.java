/*
 * Hands out the one converter there is: it reads an exam store and renders each assessment as an
 * indented outline of its sections and items. convert() clears the faults kept from the previous
 * run, walks every assessment recursively through append(), and returns the text only when no
 * fault arose. Otherwise it returns null, and the caller reads the reasons from getFaults(). The
 * converter keeps fault state between calls, so its output and faults belong to the most recent
 * convert().
 */
package com.dorlera.cec;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;

/**
 * Makes converters for the source formats.
 */
public class ConverterFactory {

  /**
   * @param format the source format
   * @return a converter from that format
   */
  @SuppressWarnings("unchecked")
  public <T> Converter<T> makeConverter(ConverterSourceFormat format) {
    // Any other format, including null, is rejected.
    if (format != ConverterSourceFormat.ATHENA_TEST_DEFINITION)
      throw new IllegalArgumentException("Unsupported source format " + format);
    // The cast is unchecked. A caller that asks for any T other than ExamStore gets a
    // ClassCastException only when it calls convert.
    return (Converter<T>) new TestDefinitionConverter();
  }

  /**
   * Lists each assessment of the store with its sections and items, one per line and indented by
   * depth: the node type, its ident and, where set, its title.
   */
  private static final class TestDefinitionConverter implements Converter<ExamStore> {
    private final Collection<ConversionFault> faults = new ArrayList<ConversionFault>();

    @Override
    public String convert(ExamStore store) {
      // Faults left from the previous conversion are dropped, so each result reflects one run.
      faults.clear();
      StringBuilder text = new StringBuilder();
      try {
        String[] assessments = store.getAssessmentNames();
        // A store with no assessment is a fault, so convert returns null even though it read
        // nothing wrong.
        if (assessments.length == 0)
          faults.add(new ConversionFault("The exam store " + store.getURI() + " holds no assessment"));
        for (String name : assessments)
          append(store, store.readContent(store.getContentKey(NodeType.ASSESSMENT, name), true, true), 0, text);
      } catch (ExamStoreException ex) {
        // A read failure stops the walk partway. The partial text is then discarded because a
        // fault is present.
        faults.add(new ConversionFault("Unable to read the exam store: " + ex.getMessage()));
      }
      return faults.isEmpty() ? text.toString() : null;
    }

    private void append(ExamStore store, ContentNode node, int depth, StringBuilder text) throws ExamStoreException {
      // The node may be a reference, whether it comes from readContent or is a child, so it is
      // resolved before its type, name and title are read.
      ContentNode content = store.readReferencedContent(node, true, true);
      // Each level of depth adds two spaces: an item under a section under an assessment is
      // indented four spaces.
      for (int i = 0; i < depth; i++)
        text.append("  ");
      text.append(content.getType().getLabel()).append(' ').append(content.getName());
      Object title = content.getAttribute(AttributeKey.TITLE);
      if (title != null)
        text.append(" \"").append(title).append('"');
      text.append(System.lineSeparator());
      // Items are leaves of the outline, so their own children are never listed.
      if (!NodeType.ITEM.equals(content.getType())) {
        for (ContentNode child : content.getChildren())
          append(store, child, depth + 1, text);
      }
    }

    @Override
    public Collection<ConversionFault> getFaults() {
      // Callers get a copy, so the next convert() does not change a collection they hold.
      return new ArrayList<ConversionFault>(faults);
    }
  }
}
