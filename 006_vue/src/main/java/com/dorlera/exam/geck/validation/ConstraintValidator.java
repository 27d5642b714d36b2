package com.dorlera.exam.geck.validation;

import com.dorlera.exam.geck.Context;
import com.dorlera.exam.geck.item.ContentArea;
import com.dorlera.exam.geck.item.Item;
import com.dorlera.exam.geck.message.ParseMessage;
import com.dorlera.exam.geck.message.Priority;
import com.dorlera.exam.geck.message.ValidationMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * defined constraint. It keeps the bounds of each content area (a count, or a percentage of the
 * selection number) and the numbers of enemy pairs and previously seen items permitted, and checks
 * them against the items of its context.
 */
public class ConstraintValidator {
  private static final Set<String> NUMERIC = new HashSet<String>(java.util.Arrays.asList(
      "average", "count", "exact_count", "max", "min", "number_of_enemy_item_pairs_permitted",
      "number_of_previously_seen_items_permitted", "percentage", "raw_score", "standard_deviation",
      "sum", "test_information", "test_reliability", "theta", "variance"));

  private final Context context;
  private final List<ParseMessage> parsingMessages = new ArrayList<ParseMessage>();
  private final List<ValidationMessage> validationMessages = new ArrayList<ValidationMessage>();
  /** Per content area: its minimum and maximum, each a count or (negative) a percentage. */
  private final Map<String, double[]> bounds = new LinkedHashMap<String, double[]>();
  private int enemyPairsPermitted;
  private int previouslySeenPermitted = -1;
  private boolean reporting;
  private Document document;

  public ConstraintValidator(Context context) {
    this.context = context;
  }

  /**
   * Reads the document and the bounds it sets; a document that is not well-formed gives an error
   * message.
   */
  public void read(InputStream constraints) {
    document = null;
    parsingMessages.clear();
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      document = factory.newDocumentBuilder().parse(constraints);
      check(false);
    } catch (Exception ex) {
      parsingMessages.add(new ParseMessage(Priority.ERROR, "constraints are not well-formed XML: " + ex.getMessage()));
    }
  }

  /**
   * Checks the document read last, adding a message for each fault found.
   */
  public void performValidations() {
    if (document != null) {
      parsingMessages.clear();
      check(true);
    }
  }

  private void check(boolean report) {
    reporting = report;
    bounds.clear();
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
      Element area = child(element, "content_area_name");
      if (area == null)
        error("<" + element.getTagName() + "> names no content area");
      else
        bounds.put(area.getTextContent().trim(), new double[] {bound(element, "min", 0), bound(element, "max", Double.MAX_VALUE)});
    }
    if ("number_of_enemy_item_pairs_permitted".equals(name))
      enemyPairsPermitted = (int) number(element, 0);
    if ("number_of_previously_seen_items_permitted".equals(name))
      previouslySeenPermitted = (int) number(element, -1);
    if ("content_area_constraint_ref".equals(name))
      refs.add(element);
    Element min = child(element, "min");
    Element max = child(element, "max");
    if (min != null && max != null && (child(min, "percentage") == null) == (child(max, "percentage") == null)) {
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

  /**
   * @return the bound of the constraint (an exact count sets both), a percentage as a negative
   *     number, or the default when the constraint sets none
   */
  private static double bound(Element constraint, String which, double defaultValue) {
    Element bound = child(constraint, which);
    if (bound == null)
      bound = child(constraint, "exact_count");
    if (bound == null)
      return defaultValue;
    Element percentage = child(bound, "percentage");
    return percentage != null ? -number(percentage, 0) : number(bound, defaultValue);
  }

  private static double number(Element element, double defaultValue) {
    try {
      return Double.parseDouble(element.getTextContent().trim());
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  private void error(String text) {
    if (reporting)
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

  public List<String> getConstrainedAreas() {
    return new ArrayList<String>(bounds.keySet());
  }

  public int getMinimum(String area) {
    return resolve(bounds.get(area)[0], true);
  }

  public int getMaximum(String area) {
    return resolve(bounds.get(area)[1], false);
  }

  private int resolve(double bound, boolean minimum) {
    if (bound >= 0)
      return bound >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) bound;
    double count = -bound * context.getSelectionNumber() / 100;
    return (int) (minimum ? Math.ceil(count) : Math.floor(count));
  }

  public boolean isIn(String area, Item item) {
    return item.getContentAreas().contains(new ContentArea(area));
  }

  public int countIn(String area, Collection<Item> items) {
    int count = 0;
    for (Item item : items) {
      if (isIn(area, item))
        count++;
    }
    return count;
  }

  /**
   * @return true if the items are within the bounds of every content area
   */
  public boolean meetsBounds(Collection<Item> items) {
    for (String area : bounds.keySet()) {
      int count = countIn(area, items);
      if (count < getMinimum(area) || count > getMaximum(area))
        return false;
    }
    return true;
  }

  public int getEnemyPairsPermitted() {
    return enemyPairsPermitted;
  }

  /**
   * @return the number of previously seen items a selection may take, or -1 for any number
   */
  public int getPreviouslySeenPermitted() {
    return previouslySeenPermitted;
  }

  /**
   * Checks that the items of the context can meet the constraints at all: there are enough items,
   * enough in each content area for its minimum, and the minimums fit in the selection.
   */
  public void sanityCheck() {
    validationMessages.clear();
    int n = context.getSelectionNumber();
    int available = context.getItems().size();
    if (available < n)
      validation(Priority.ERROR, "The selection number " + n + " exceeds the " + available + " items available");
    int minimums = 0;
    for (String area : bounds.keySet()) {
      int inArea = countIn(area, context.getItems());
      minimums += getMinimum(area);
      if (inArea < getMinimum(area))
        validation(Priority.ERROR, "Content area " + area + " needs " + getMinimum(area) + " items but has " + inArea);
    }
    if (minimums > n)
      validation(Priority.WARN, "The minimums of the content areas add up to " + minimums
          + ", more than the selection number " + n);
  }

  /**
   * Selects the given number of times, from seeds 0, 1, ..., and reports how many selections met
   * the constraints.
   */
  public void performValidations(int iterations) {
    validationMessages.clear();
    int failed = 0;
    for (int i = 0; i < iterations; i++) {
      if (context.select(i) == null)
        failed++;
    }
    if (failed > 0)
      validation(Priority.ERROR, failed + " of " + iterations + " selections did not meet the LOFT constraints");
    else
      validation(Priority.INFO, "All " + iterations + " selections met the LOFT constraints");
  }

  private void validation(Priority priority, String text) {
    ValidationMessage message = new ValidationMessage(priority, text);
    validationMessages.add(message);
    context.report(message);
  }

  public List<ValidationMessage> getValidationMessages() {
    return Collections.unmodifiableList(validationMessages);
  }

  /**
   * @return true if reading the constraint document raised an error
   */
  public boolean parseErrorsEncountered() {
    for (ParseMessage message : parsingMessages) {
      if (message.getPriority().asInt() >= Priority.ERROR.asInt())
        return true;
    }
    return false;
  }

  /**
   * @return the messages about the constraint document, errors and warnings alike
   */
  public List<ParseMessage> getParsingMessages() {
    return Collections.unmodifiableList(parsingMessages);
  }
}
