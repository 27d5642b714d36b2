/*
 * Tests item selection and LOFT ordering: contexts built from a small constraint document must
 * pick items within the content area bounds and keep enemy items apart, must report constraints
 * their items cannot meet, must notice enemy links stored on one item only, and the LOFT context
 * provider must pass nested ordered sections to its resolver.
 */
package com.dorlera.exam.geck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorlera.exam.geck.item.ContentArea;
import com.dorlera.exam.geck.item.DefaultItem;
import com.dorlera.exam.geck.item.EnemyItemsFilter;
import com.dorlera.exam.geck.item.Item;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.NodeResolver;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.loft.LOFTContextProviderImpl;
import vue.exam.driver.control.providers.loft.LoftSessionRegistry;

public class ContextTest {
  /**
   * Content area A needs at least two items and B allows at most one, so a selection of three from
   * these items is expected to hold two A items and one B item.
   */
  private static final String CONSTRAINTS = "<loft><loft_constraints>"
      + "<content_area_constraint id='a'><content_area_name>A</content_area_name><min>2</min></content_area_constraint>"
      + "<content_area_constraint id='b'><content_area_name>B</content_area_name><max>1</max></content_area_constraint>"
      + "</loft_constraints></loft>";

  /**
   * Each test item belongs to exactly one content area and carries no extra attributes.
   */
  private static Item item(String name, String area) {
    return new DefaultItem(name, Arrays.asList(new ContentArea(area)), Collections.<String, String>emptyMap());
  }

  /**
   * The constraints, items and selection number are all set before makeFixed is called, and the
   * test only selects afterwards.
   */
  private static Context context(Set<Item> items, int selectionNumber) {
    Context context = ContextFactory.makeContext();
    context.setConstraints(new ByteArrayInputStream(CONSTRAINTS.getBytes(StandardCharsets.UTF_8)));
    context.addItems(items);
    context.setSelectionNumber(selectionNumber);
    context.makeFixed();
    return context;
  }

  @Test
  public void selectsWithinTheContentAreaBoundsAndKeepsEnemiesApart() {
    Item a1 = item("a1", "A");
    Item a2 = item("a2", "A");
    Item a3 = item("a3", "A");
    // The enemy link between a1 and a2 is recorded on both items here, so neither may be selected
    // with the other.
    a1.addEnemies(Arrays.asList(a2));
    a2.addEnemies(Arrays.asList(a1));
    Set<Item> items = new HashSet<Item>(Arrays.asList(a1, a2, a3, item("b1", "B"), item("b2", "B")));
    // Five candidate items, three A and two B, from which three are to be selected.
    Context context = context(items, 3);

    // Twenty seeds give different draws; every one must hold three items, two from A and one from
    // B, and never both a1 and a2.
    for (long seed = 0; seed < 20; seed++) {
      List<Item> selected = context.select(seed);
      assertEquals(3, selected.size());
      assertEquals(2, context.getValidator().countIn("A", selected));
      assertEquals(1, context.getValidator().countIn("B", selected));
      assertFalse(selected.contains(a1) && selected.contains(a2));
    }
  }

  @Test
  public void reportsConstraintsTheItemsCannotMeet() {
    // Only one A item exists, but A needs at least two, so the sanity check must yield exactly one
    // message and selection must return null.
    Context context = context(new HashSet<Item>(Arrays.asList(item("a1", "A"), item("b1", "B"), item("b2", "B"))), 3);

    context.getValidator().sanityCheck();

    assertEquals(1, context.getValidator().getValidationMessages().size());
    assertNull(context.select(1));
  }

  @Test
  public void countsEnemiesRecordedOnOneItemOnly() {
    Item a1 = item("a1", "A");
    Item a2 = item("a2", "A");
    Item a3 = item("a3", "A");
    Item a4 = item("a4", "A");
    // Each enemy link is stored on one item only: a4 is linked to a3 only through a3's own list.
    a1.addEnemies(Arrays.asList(a2));
    a3.addEnemies(Arrays.asList(a4));

    // With a3 already in the list, the filter must reject a4 even though a4 records no enemies
    // itself.
    assertFalse(new EnemyItemsFilter().isEligible(a4, Arrays.asList(a1, a2, a3), 1));
  }

  /**
   * Builds a section whose selection has an empty ordering type and ordering parameters that name
   * the content area key "area".
   */
  private static ContentNode orderedSection(String name) {
    ContentNode selection = new ContentNode(NodeType.SELECTION, null);
    selection.setAttribute(AttributeKey.ORDERING_TYPE, "");
    ContentNode parameters = new ContentNode(NodeType.LOFT_ORDERING_PARAMETERS, null);
    parameters.setAttribute(AttributeKey.CONTENT_AREA_KEY, "area");
    selection.setAttribute(AttributeKey.ORDER_PARAMETERS, parameters);
    ContentNode section = new ContentNode(NodeType.SECTION, name);
    section.setAttribute(AttributeKey.SELECTION, selection);
    return section;
  }

  @Test
  public void handsEveryOrderedSectionBelowTheLoftSectionToTheResolver() {
    ContentNode loft = orderedSection("loft");
    ContentNode part = orderedSection("part");
    ContentNode subpart = orderedSection("subpart");
    loft.addChild(part);
    part.addChild(subpart);
    subpart.addChild(new ContentNode(NodeType.ITEM, "Q1"));
    List<String> provided = new ArrayList<String>();
    // This proxy resolver records the name of the node passed as the second argument on each call
    // and returns null.
    NodeResolver resolver = (NodeResolver) Proxy.newProxyInstance(NodeResolver.class.getClassLoader(),
        new Class<?>[] { NodeResolver.class }, (p, m, args) -> {
          provided.add(((ContentNode) args[1]).getName());
          return null;
        });
    // Every call to this resource container answers "60000".
    ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
        new Class<?>[] { ResourceContainer.class }, (p, m, args) -> "60000");

    // A Random seeded with 1 makes the run repeatable.
    new LOFTContextProviderImpl(new LoftSessionRegistry(new Random(1), resources), resolver)
        .engage(new ProviderTreeNode(loft)).run();

    // The resolver must receive the two nested ordered sections in order from the top down, and
    // never the top loft section itself or the item Q1.
    assertEquals(Arrays.asList("part", "subpart"), provided);
  }
}
