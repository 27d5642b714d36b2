/*
 * Adapter that lets a markup component report selections to a controller context on behalf of one
 * component binding. beginSelection passes the start of a selection on to the context.
 * setSelection turns each reported region into a region chunk carrying the binding's identifier
 * and index and a fresh selection action. It then hands all of these chunks to the context in one
 * applyChunks call.
 */
package vue.exam.driver.ui.markup;

import com.dorlera.exam.module.ui.markup.MarkupController;
import com.dorlera.exam.module.ui.markup.MarkupRegion;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import vue.exam.driver.ui.controller.ControllerContext;

final class SelectionHandler implements MarkupController {

    private static final String CONTEXT_LABEL = decode("");

    private SelectionHandler(ComponentBinding componentBinding, ControllerContext controllerContext1) {
        binding = componentBinding;
        // Only the context is checked here; the binding is stored without a check.
        Validator.notNull(CONTEXT_LABEL, controllerContext1);

        controllerContext = controllerContext1;
    }

    public void beginSelection() {
        controllerContext.startSelection();
    }

    public void setSelection(Collection<MarkupRegion> collection) {
        boolean bypass = ComponentBinding.bypass;
        // The list is sized to the collection, and an empty collection still leads to an
        // applyChunks call with an empty list.
        List list = new ArrayList(collection.size());
        Iterator iterator = collection.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            MarkupRegion markupRegion = (MarkupRegion) iterator.next();
            // Each region gets its own SelectionMarkupAction instance, so no action is shared
            // between chunks.
            list.add(new RegionChunk(binding.itemIdent, binding.componentIndex, new SelectionMarkupAction(),
                    markupRegion));
            if (bypass) {
                return;
            }
        } while (!bypass);
        controllerContext.applyChunks(list);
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
                    key = 34;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final ControllerContext controllerContext;
    final ComponentBinding binding;

    /**
     * Package constructor used by ComponentBinding; the selection tag argument is ignored and may
     * be null.
     */
    SelectionHandler(ComponentBinding componentBinding, ControllerContext controllerContext1, SelectionTag selectiontag) {
        this(componentBinding, controllerContext1);
    }

}
