/*
 * Ties one markup component to an item identifier and a non-negative component index, the pair
 * that ChunkCache uses as its lookup key. configureComponent hands the component a
 * SelectionHandler built from this binding and a controller context. Selections the component
 * reports therefore come back as chunks tagged with this binding's identifier and index. The
 * remaining methods pass release and selection clearing on to the component or return the stored
 * values.
 */
package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupComponent;
import com.dorlera.util.Validator;

import java.awt.Color;

import vue.exam.driver.ui.controller.ControllerContext;

public class ComponentBinding {
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * The identifier and component must be non-null and the index non-negative, all checked
     * through Validator before any field is set.
     */
    public ComponentBinding(String s, int paramaterIndex, MarkupComponent component) {
        Validator.notNull(STRINGS[0], s);
        Validator.notNegative(STRINGS[2], paramaterIndex);
        Validator.notNull(STRINGS[1], component);
        itemIdent = s;
        componentIndex = paramaterIndex;
        this.component = component;
    }

    public void configureComponent(ControllerContext controllerContext, Color color, boolean enable, boolean flag1) {
        // A new handler is created on every call, so each configuration binds the component to the
        // context passed in that time.
        SelectionHandler selectionHandler = new SelectionHandler(this, controllerContext, null);
        component.configure(selectionHandler, color, enable, flag1);
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public String getItemIdent() {
        return itemIdent;
    }

    public MarkupComponent getComponent() {
        return component;
    }

    public void releaseComponent() {
        component.release();
    }

    public void clearSelection() {
        component.removeExistingSelection();
    }

    public String toString() {
        // Produces the simple class name, then the labelled identifier and index, then a closing
        // parenthesis.
        StringBuilder stringbuilder = new StringBuilder(this.getClass().getSimpleName());
        stringbuilder.append(STRINGS[3]);
        stringbuilder.append(itemIdent);
        stringbuilder.append(STRINGS[4]);
        stringbuilder.append(componentIndex);
        stringbuilder.append(')');
        return stringbuilder.toString();
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Package-visible so that SelectionHandler can read the identifier and index directly when
     * tagging chunks.
     */
    final String itemIdent;
    final int componentIndex;
    private final MarkupComponent component;
    public static boolean bypass = false;

}
