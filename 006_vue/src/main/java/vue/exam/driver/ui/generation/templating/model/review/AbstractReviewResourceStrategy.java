package vue.exam.driver.ui.generation.templating.model.review;

import java.awt.Color;

import javax.swing.UIManager;

import vue.exam.core.resource.ResourceContainer;

/**
 * The base of the review resource strategies: the resources, the colors of the item statuses,
 * the count labels and the section header.
 */
public abstract class AbstractReviewResourceStrategy implements ReviewResourceStrategy {

    private final ResourceContainer container;

    protected AbstractReviewResourceStrategy(final ResourceContainer container) {
        this.container = container;
    }

    protected ResourceContainer getContainer() {
        return container;
    }

    protected Color getForegroundColor() {
        return UIManager.getColor("Label.foreground");
    }

    protected Color getHighlightedForegroundColor() {
        return UIManager.getColor("textHighlight");
    }

    protected String getItemCountLabel(final int count) {
        return Integer.toString(count);
    }

    protected String getQuestionCountLabel(final int count) {
        return Integer.toString(count);
    }

    /**
     * Returns the count followed by the resource text of the given group, the singular key when
     * the count is one and the plural key otherwise.
     */
    protected String generateExpandedCountString(final int count, final String group, final String singularKey,
            final String pluralKey) {
        return count + " " + container.getPropertyResource(group, count == 1 ? singularKey : pluralKey);
    }

    @Override
    public String getPresentationalSectionHeader(final String title) {
        return title;
    }
}
