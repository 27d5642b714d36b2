package vue.exam.driver.ui.frame.component;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Writes the entries of a combo box model in the form that {@link ItemListParser} reads.
 */
public final class ComboBoxModelBuilder {

    private ComboBoxModelBuilder() {
    }

    /**
     * Joins the names of the color schemes with commas.
     *
     * @param schemes the color schemes
     * @return the entries
     */
    public static String build(final Collection<? extends ColorScheme> schemes) {
        final StringBuilder items = new StringBuilder();
        for (final ColorScheme scheme : schemes) {
            if (items.length() > 0) {
                items.append(ItemListParser.SEPARATOR);
            }
            items.append(scheme.getName());
        }
        return items.toString();
    }
}
