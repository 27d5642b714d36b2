/*
 * Checks that the window manager component's table follows the manager. Windows added later appear
 * in it, text in the filter document narrows the rows by title, and the table is hidden when no
 * title matches.
 */
package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.JTable;

import org.junit.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowManager;

/** Job: list the open windows under their type, by title, filtered by the text of the filter field. */
public class WindowManagerComponentTest {

    /**
     * Describes an application window with the given title; every other method returns the proxy
     * itself.
     */
    private static WindowDescriptor window(final String title) {
        return (WindowDescriptor) Proxy.newProxyInstance(WindowManagerComponentTest.class.getClassLoader(),
                new Class<?>[] { WindowDescriptor.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getTitle":
                        return title;
                    case "getWindowType":
                        return WindowDescriptor.WindowType.APPLICATION;
                    default:
                        return proxy;
                    }
                });
    }

    @Test
    public void listsWindowsByTitleAndHidesTheTypeWhenTheFilterMatchesNone() throws Exception {
        WindowManager manager = new WindowManager();
        manager.addWindow(window("Notes"));
        // Ordered property lists answer the single type application, and every other lookup
        // answers the text false.
        ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ResourceContainer.class }, (proxy, method, args) ->
                        method.getName().equals("getOrderedPropertyListResource")
                                ? Collections.singletonList("application") : "false");
        WindowManagerComponent component = new WindowManagerComponent(manager, resources);
        JTable table = null;
        // The table is found among the component's direct children; if there were several tables,
        // the last one would be used.
        for (Component c : component.getComponents()) {
            if (c instanceof JTable) {
                table = (JTable) c;
            }
        }
        // This window is added after the component is built, so the row count shows that the table
        // tracks later changes to the manager.
        manager.addWindow(window("calculator"));
        assertEquals(2, table.getRowCount());
        // calculator comes first although it was added second, which is consistent with a
        // case-insensitive sort by title.
        assertEquals("calculator", ((WindowDescriptor) table.getValueAt(0, 0)).getTitle());

        // Typing Note at offset 0 keeps only the title that matches it.
        manager.getFilterDocument().insertString(0, "Note", null);
        assertEquals(1, table.getRowCount());
        assertEquals("Notes", ((WindowDescriptor) table.getValueAt(0, 0)).getTitle());
        assertTrue(table.isVisible());

        // Appending book turns the filter into Notebook, which matches no title, so the table has
        // no rows and is hidden.
        manager.getFilterDocument().insertString(4, "book", null);
        assertEquals(0, table.getRowCount());
        assertFalse(table.isVisible());
    }
}
