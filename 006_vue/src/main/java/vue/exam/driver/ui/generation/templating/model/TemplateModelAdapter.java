/*
 * Exposes a TemplateDataBuilder's map to FreeMarker as a hash.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.SimpleHash;

/**
 * Gives the data of a dialog to its template.
 */
public final class TemplateModelAdapter extends SimpleHash {

    private static final long serialVersionUID = 1L;

    public TemplateModelAdapter(final TemplateDataBuilder builder) {
        // Nested values are wrapped by a default object wrapper set to FreeMarker's 2.3.34
        // compatibility level.
        super(builder.getData(), new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_34).build());
    }
}
