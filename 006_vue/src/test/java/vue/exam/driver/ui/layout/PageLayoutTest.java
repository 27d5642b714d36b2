/*
 * Tests four layouts. A split layout puts a lone primary block in a scroll pane. A block layout
 * stacks content components, then tells them and its listeners when layout is done. A page
 * component passes that completion on once per child. A strip layout is checked in right-to-left
 * order. Stubs are dynamic proxies that log each call as name.method into the shared calls list,
 * which the tests read to check which calls happened and in what order.
 */
package vue.exam.driver.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java.awt.ComponentOrientation;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.PageReferenceOrientation;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.BlockRegistry;
import vue.exam.driver.ui.components.ComponentRegistry;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.components.PageComponent;
import vue.exam.driver.ui.controller.LookAndFeelController;

/** Job: lay out the page blocks of an item, the components of a block one below the other. */
public class PageLayoutTest {

    /**
     * JUnit builds a fresh test instance for each test method, so every test starts with an empty
     * log.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Builds a proxy of the given interface that logs every call. It answers getName with the
     * given name, getComponent with the given view, boolean methods with false and all others with
     * null.
     */
    private <T> T stub(final Class<T> type, final String name, final JComponent view) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    calls.add(name + "." + method.getName());
                    switch (method.getName()) {
                    case "getName":
                        return name;
                    case "getComponent":
                        return view;
                    default:
                        // A boolean method needs a non-null answer here, since a proxy cannot
                        // unbox null into a primitive result.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
    }

    @Test
    public void primaryBlockAloneFillsAScrollPaneOfTheDeliveryLook() {
        // Every resource call answers the string "true", whatever key is asked for.
        ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ResourceContainer.class }, (proxy, method, args) -> "true");
        SplitCompositeLayout layout = new SplitCompositeLayout(new LookAndFeelController(),
                () -> LanguageCode.ENGLISH_US, resources, new BlockRegistry());
        ContentNode section = new ContentNode(NodeType.SECTION, "section");
        section.setAttribute(AttributeKey.ADJUSTMENT_ALLOWED, Boolean.TRUE);
        section.setAttribute(AttributeKey.ORIENTATION, PageReferenceOrientation.REFERENCE_RIGHT);
        section.setAttribute(AttributeKey.RATIO, Double.valueOf(0.5));
        layout.configure(section);
        JLabel text = new JLabel("item text");

        // An empty reference array leaves the item block alone, so the result view is a scroll
        // pane rather than a split.
        LayoutResult result = layout.layout(stub(PageBlock.class, "item", text), new PageBlock[0]);

        JScrollPane pane = (JScrollPane) result.getView();
        assertSame(text, pane.getViewport().getView());
        assertNotNull("the look and feel registers the scroll pane UI", pane.getUI());
        assertEquals(Collections.singleton("item"), result.getBlockNames());
        // The stub answers false to boolean queries, so nothing counts as interactive, yet the
        // result still counts as fully viewed.
        assertFalse(result.isInteractive());
        assertTrue(result.isFullyViewed());
    }

    @Test
    public void blockStacksItsComponentsAndTellsWhenLaidOut() {
        BlockPageLayout engine = new BlockPageLayout(new LookAndFeelController(), null);
        engine.configure(new ContentNode(NodeType.SECTION, "stem"));
        JLabel first = new JLabel("first");
        JLabel second = new JLabel("second");
        // The listener logs into the same list as the stubs, so its place relative to the
        // components' notices can be checked.
        engine.addListener(() -> calls.add("listener.layoutComplete"));

        LayoutBlock block = engine.layout(new ContentComponent[] {
            stub(ContentComponent.class, "first", first), stub(ContentComponent.class, "second", second) }, false);
        engine.layoutComplete();

        JComponent view = block.getComponent();
        assertEquals("stem", block.getBlockName());
        assertSame(first, view.getComponent(0));
        assertSame(second, view.getComponent(1));
        // A filler component follows the two stacked components at index 2.
        assertTrue(view.getComponent(2) instanceof BlockPageLayout.Filler);
        assertTrue(calls.contains("first.layoutComplete") && calls.contains("second.layoutComplete"));
        // The listener's entry comes last, so layoutComplete tells the components before the
        // listeners.
        assertEquals("listener.layoutComplete", calls.get(calls.size() - 1));
    }

    @Test
    public void pageBlockTellsEachComponentOnceThatItIsLaidOut() {
        ContentNode page = new ContentNode(NodeType.SECTION, "page");
        page.addChild(new ContentNode(NodeType.SECTION, "title"));
        page.addChild(new ContentNode(NodeType.SECTION, "stem"));
        // For each node asked of it, the registry returns a stub named after that node (args[0]),
        // so the log shows the children by name.
        ComponentRegistry registry = (ComponentRegistry) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ComponentRegistry.class }, (proxy, method, args) -> stub(ContentComponent.class,
                        ((ContentNode) args[0]).getName(), new JLabel()));
        PageComponent block = new PageComponent(page, registry,
                new BlockPageLayout(new LookAndFeelController(), null));
        block.initialize();
        // Clearing drops the calls made during initialize, so only those caused by start are
        // checked.
        calls.clear();

        block.start();

        // Exactly one notice per child, in child order: "title" then "stem".
        assertEquals(Arrays.asList("title.layoutComplete", "stem.layoutComplete"), calls);
    }

    @Test
    public void rightToLeftStripStartsInsideTheLeftBorder() {
        JPanel strip = new JPanel(new StripLayout());
        strip.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        strip.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        JLabel label = new JLabel("strip");
        strip.add(label);
        strip.setSize(100, 20);

        // The panel is 100 wide with a 10-pixel left inset. Even in right-to-left order the label
        // must start at x 10 and span the remaining 90 pixels.
        strip.doLayout();

        assertEquals(10, label.getX());
        assertEquals(90, label.getWidth());
    }
}
