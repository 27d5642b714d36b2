package com.dorlera.exam.geck.validation;

import com.dorlera.exam.geck.message.ParseMessage;
import com.dorlera.exam.geck.message.Priority;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Checks a LOFT constraint document: that it is well-formed XML, that every count, bound and
 * statistic holds a number, that a minimum does not exceed the maximum beside it, that every
 * content area constraint names its content area, and that every constraint reference names a
 * defined constraint.
 */
public class ConstraintValidator {
  private static final Set<String> NUMERIC = new HashSet<String>(java.util.Arrays.asList(
      "average", "count", "exact_count", "max", "min", "number_of_enemy_item_pairs_permitted",
      "number_of_previously_seen_items_permitted", "percentage", "raw_score", "standard_deviation",
      "sum", "test_information", "test_reliability", "theta", "variance"));

  private final List<ParseMessage> parsingMessages = new ArrayList<ParseMessage>();
  private Document document;

  /**
   * Reads the document; a document that is not well-formed gives an error message.
   */
  public void read(InputStream constraints) {
    document = null;
    parsingMessages.clear();
    try {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(constraints);
    } catch (Exception ex) {
      parsingMessages.add(new ParseMessage(Priority.ERROR, "constraints are not well-formed XML: " + ex.getMessage()));
    }
  }

  /**
   * Checks the document read last, adding a message for each fault found.
   */
  public void performValidations() {
    if (document == null)
      return;
    Set<String> ids = new HashSet<String>();
    List<Element> refs = new ArrayList<Element>();
    collect(document.getDocumentElement(), ids, refs);
    for (Element ref : refs) {
      String target = ref.getAttribute("ref");
      if (!ids.contains(target))
        error("<" + ref.getTagName() + "> refers to constraint [" + target + "], which is not defined");
    }
  }

  private void collect(Element element, Set<String> ids, List<Element> refs) {
    String name = localName(element);
    if (NUMERIC.contains(name) && childElements(element).isEmpty()) {
      String text = element.getTextContent().trim();
      try {
        Double.parseDouble(text);
      } catch (NumberFormatException ex) {
        error("<" + element.getTagName() + "> must hold a number, found [" + text + "]");
      }
    }
    if ("content_area_constraint".equals(name)) {
      if (element.getAttribute("id").length() > 0 && !ids.add(element.getAttribute("id")))
        error("constraint [" + element.getAttribute("id") + "] is defined twice");
      if (child(element, "content_area_name") == null)
        error("<" + element.getTagName() + "> names no content area");
    }
    if ("content_area_constraint_ref".equals(name))
      refs.add(element);
    Element min = child(element, "min");
    Element max = child(element, "max");
    if (min != null && max != null) {
      try {
        if (Double.parseDouble(min.getTextContent().trim()) > Double.parseDouble(max.getTextContent().trim()))
          error("<" + element.getTagName() + "> has a minimum above its maximum");
      } catch (NumberFormatException ignored) {
        // already reported as not a number
      }
    }
    for (Element child : childElements(element))
      collect(child, ids, refs);
  }

  private void error(String text) {
    parsingMessages.add(new ParseMessage(Priority.ERROR, text));
  }

  private static String localName(Element element) {
    String name = element.getTagName();
    return name.substring(name.indexOf(':') + 1);
  }

  private static Element child(Element parent, String localName) {
    for (Element child : childElements(parent)) {
      if (localName.equals(localName(child)))
        return child;
    }
    return null;
  }

  private static List<Element> childElements(Element parent) {
    List<Element> result = new ArrayList<Element>();
    NodeList nodes = parent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
        result.add((Element) nodes.item(i));
    }
    return result;
  }

  /**
   * @return the messages about the constraint document, errors and warnings alike
   */
  public List<ParseMessage> getParsingMessages() {
    return Collections.unmodifiableList(parsingMessages);
  }
}
