package vue.exam.driver.ui.frame.component;

/**
 * Reads the entries of a combo box model from a layout attribute: entries separated by commas.
 */
public final class ItemListParser {

    static final char SEPARATOR = ',';

    private ItemListParser() {
    }

    /**
     * Splits the attribute into its entries, trimmed.
     *
     * @param items the attribute value
     * @return the entries
     */
    public static Object[] parseItems(final String items) {
        final String[] entries = items.split(String.valueOf(SEPARATOR));
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entries[i].trim();
        }
        return entries;
    }
}
