package vue.exam.core.templating.model;

import freemarker.template.TemplateScalarModel;

/**
 * A text that a template writes as it is, without escaping.
 */
public final class MarkupSafeScalar implements TemplateScalarModel {

    private final String text;

    public MarkupSafeScalar(final String text) {
        this.text = text;
    }

    @Override
    public String getAsString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
