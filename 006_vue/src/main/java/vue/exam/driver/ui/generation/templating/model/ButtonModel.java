package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.SimpleHash;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;

/**
 * Gives the templates the text and tool tip of each button resource, by button identifier.
 */
public final class ButtonModel implements TemplateHashModel {

    private final ResourceContainer resources;
    private final String location;

    /**
     * @param resources the resources
     * @param location the location of the button resources
     */
    public ButtonModel(final ResourceContainer resources, final String location) {
        this.resources = resources;
        this.location = location;
    }

    @Override
    public TemplateModel get(final String buttonId) {
        final Button button = resources.getButtonResource(location, buttonId);
        final SimpleHash hash = new SimpleHash(new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_34).build());
        hash.put("text", button.getText());
        hash.put("toolTip", button.getToolTips());
        return hash;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
