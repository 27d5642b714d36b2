package vue.exam.core.templating;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Map;

/**
 * Renders FreeMarker templates.
 */
public class TemplatingService {

    private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);

    /**
     * Renders a template with a model.
     *
     * @param template the template text
     * @param model the values of the template's names
     * @return the rendered text
     */
    public String render(final Reader template, final Map<String, Object> model) {
        try {
            final StringWriter out = new StringWriter();
            new Template(null, template, configuration).process(model, out);
            return out.toString();
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        } catch (final TemplateException e) {
            throw new IllegalStateException(e);
        }
    }
}
