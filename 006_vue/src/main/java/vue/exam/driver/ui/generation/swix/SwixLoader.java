package vue.exam.driver.ui.generation.swix;

import freemarker.template.Configuration;
import freemarker.template.TemplateModel;

import java.awt.Container;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

import org.swixml.Converter;
import org.swixml.ConverterLibrary;
import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;

/**
 * Builds Swing containers from swixml layouts that FreeMarker templates render: registers the
 * attribute converters and the tags of the frame components, renders a template on the class
 * path with a model, and hands the result to swixml.
 */
public class SwixLoader {

    private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);

    /**
     * @param converters the attribute converters, by the type they convert to
     * @param panels the frame components that the layouts place by their tag names
     */
    public SwixLoader(final Map<Class<?>, Converter> converters, final Collection<SwixPanel> panels) {
        configuration.setClassForTemplateLoading(SwixLoader.class, "/");
        for (final Map.Entry<Class<?>, Converter> entry : converters.entrySet()) {
            ConverterLibrary.getInstance().register(entry.getKey(), entry.getValue());
        }
        for (final SwixPanel panel : panels) {
            SwingTagLibrary.getInstance().registerTag(panel.getTagName(), panel);
        }
    }

    /**
     * Renders a template into a swixml layout and builds its container.
     *
     * @param template the name of the template on the class path
     * @param model the model of the template
     * @return the container
     */
    public Container render(final String template, final TemplateModel model) {
        try {
            final StringWriter layout = new StringWriter();
            configuration.getTemplate(template).process(model, layout);
            return new SwingEngine().render(new StringReader(layout.toString()));
        } catch (final Exception e) {
            throw new IllegalStateException("Cannot build the layout of " + template, e);
        }
    }
}
