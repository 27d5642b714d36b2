package vue.exam.driver.control.printing;

import java.util.List;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.core.script.api.providers.PrintingScript;

/**
 * The print script of a print node that lists its items: it prints them, in order.
 */
public final class ItemListPrintingScript implements PrintingScript {

    private final String[] itemNames;

    public ItemListPrintingScript(final List<String> itemNames) {
        this.itemNames = itemNames.toArray(new String[itemNames.size()]);
    }

    @Override
    public void configure(final ImmutableSystem system, final ImmutableSection section) {
    }

    @Override
    public String[] getItemNames() {
        return itemNames.clone();
    }
}
