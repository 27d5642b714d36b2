/*
 * Hosts a plugin-supplied UI component on an exam page. onConfigure checks that the node is a
 * plugin UI node, stores its configuration attribute as a non-empty string and logs the descriptor
 * and compiled version. It then builds the component through the factory at the current media DPI,
 * always in candidate view mode. The size queries, createComponent, the colour and zoom handlers
 * and onRelease all dereference that component without a null check, so onConfigure must run
 * first. Colour and zoom changes push a fresh candidate-mode label from the ViewTitleProvider.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.Media;
import com.dorlera.exam.core.module.ExamComponentDescriptor;
import com.dorlera.exam.core.module.ExamComponentFactory;
import com.dorlera.exam.module.ui.UIComponent;
import com.dorlera.util.Validator;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentBundle;

/**
 * A page component implementation that renders a plugin specific
 * user interface component into an exam view.
 */
public class PluginUIComponent extends BasePageComponent {

    private static final Category logger = Logger.getLogger(PluginUIComponent.class);
    /**
     * Set by onConfigure and null until then.
     */
    private UIComponent uiComponent;
    private final ExamComponentFactory<ComponentBundle> componentFactory;
    /**
     * Null until onConfigure passes the node's configuration attribute through setConfiguration.
     */
    private String configuration;
    /**
     * Replaced by onApply(MediaHolder). Its DPI at onConfigure time is the one the factory builds
     * with.
     */
    private Media media = Media.TARGET_SCREEN;
    private final ViewTitleProvider runtimeConfig;
    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            encoded[index] = decode(encoded[index]);
        }
        STRINGS = encoded;
    }

    /**
     * Reverses the XOR obfuscation applied to the string constants
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }

    public PluginUIComponent(
        ExamComponentFactory<ComponentBundle> componentFactory,
        final ViewTitleProvider runtimeConfig
    ) {
        super(false);

        // Both collaborators are checked here because onConfigure and the onApply handlers use
        // them without further checks.
        Validator.notNull(STRINGS[5], componentFactory);
        Validator.notNull(STRINGS[4], runtimeConfig);

        this.componentFactory = componentFactory;
        this.runtimeConfig = runtimeConfig;
    }

    @Override
    public void checkNotReleased() {
        if (isReleased()) {
            super.checkNotReleased();
        }
    }

    @Override
    public boolean isFixedHeight() {
        // These queries have no null guard and fail if asked before onConfigure.
        return uiComponent.isFixedHeight();
    }

    @Override
    public boolean isFixedWidth() {
        return uiComponent.isFixedWidth();
    }

    /**
     * Returns the component's configuration data
     * 
     * @return the configuration as string data
     */
    protected String getConfiguration() {
        return configuration;
    }

    /**
     * Sets the component's configuration data
     * 
     * @param configuration the configuration as string data
     */
    protected void setConfiguration(String configuration) {
        // Null or empty text is refused by the validator before it is stored.
        Validator.notEmpty(STRINGS[3], configuration);

        this.configuration = configuration;
    }

    @Override
    protected void onConfigure(ContentNode node) {
        Validator.notNull(STRINGS[2], node);
        Validator.isEqual(STRINGS[1], NodeType.PLUGIN_UI_COMPONENT, node
            .getContentType());

        // Stored before the factory call, so a node whose configuration attribute is null or empty
        // is refused before any component is built.
        setConfiguration((String) node
            .getAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION));

        ExamComponentDescriptor descriptor = ExamComponentDescriptor.fromNode(node);
        String version = (String) node
            .getAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION);
        logger.debug(String.format(STRINGS[0], descriptor,
            version));

        // Create the component using the factory
        ComponentBundle bundle = componentFactory.make(node, media.getDPI(),
            ViewMode.CANDIDATE);
        // Any component type other than UIComponent throws ClassCastException here.
        uiComponent = (UIComponent) bundle.getComponent();
    }

    @Override
    protected void onApply(MediaHolder holder) {
        super.onApply(holder);
        // Only stored; this handler pushes no label, so the new DPI reaches the component at the
        // next colour or zoom change.
        media = holder.getMedia();
    }

    @Override
    protected JComponent createComponent() {
        return uiComponent.getComponent();
    }

    @Override
    protected void onApply(ColorSchemeHolder colorScheme) {
        super.onApply(colorScheme);

        // The view mode is fixed to CANDIDATE, matching the mode used at construction.
        uiComponent.applyRuntimeConfig(runtimeConfig.getLabel(media.getDPI(), ViewMode.CANDIDATE));
    }

    @Override
    protected void onApply(ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);

        uiComponent.applyRuntimeConfig(runtimeConfig.getLabel(media.getDPI(), ViewMode.CANDIDATE));
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // The base class is released before the plugin component.
        uiComponent.release();
    }
}
