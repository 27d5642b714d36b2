/*
 * Wraps a plugin-supplied response component so it can act as an input on an exam page.
 * onConfigure checks that the node is a plugin response node and asks the factory for a
 * ComponentBundle at the current media DPI and view mode. It keeps both the bundle's component and
 * its controller. Most later calls dereference these without a null check, so onConfigure must run
 * first. The input descriptor is a CompoundInput with one entry per response the delegate reports,
 * and colour, media and zoom changes reach the delegate as a label from the ViewTitleProvider.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.Media;
import com.dorlera.exam.core.module.ExamComponentDescriptor;
import com.dorlera.exam.core.module.ExamComponentFactory;
import com.dorlera.exam.module.ComponentState;
import com.dorlera.exam.module.ui.ResponseComponent;
import com.dorlera.exam.module.ui.ResponseDescriptor;
import com.dorlera.util.Validator;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentBundle;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * An {@link InputComponent} implementation around a
 * {@link ResponseComponent} delegate
 */
public class PluginResponseComponent extends BaseInputComponent {

    private static final Logger logger = Logger.getLogger(PluginResponseComponent.class);
    /**
     * Set by onConfigure from the bundle and null until then. Only the completely-viewed and
     * fixed-size queries guard against that null.
     */
    private ResponseComponent responseComponent;
    private final ExamComponentFactory<ComponentBundle> componentFactory;
    /**
     * Controller half of the same bundle; dispatchEvent registers renderers on it.
     */
    private ResponseListenerComponent componentController;
    private ViewTitleProvider runtimeConfig;
    /**
     * Supplies the DPI both for the factory call in onConfigure and for every label passed to the
     * delegate. A media change applied before onConfigure therefore decides the DPI the component
     * is built with.
     */
    private Media media = Media.TARGET_SCREEN;
    /**
     * Replaced by applyViewMode. Its value at onConfigure time goes to the factory; later values
     * reach the delegate only through labels.
     */
    private ViewMode viewMode = ViewMode.CANDIDATE;
    private static final String[] STRINGS;

    static {
        // Each entry is run through decode once when the class loads. The results are used by
        // index as the messages for the validator calls and as the debug log format.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            encoded[index] = decode(encoded[index]);
        }
        STRINGS = encoded;
    }

    /**
     * Reverses the XOR obfuscation applied to the string constants
     */
    private static String decode(String value) {
        // Each character is XORed with a key chosen by its position modulo 5, so applying the
        // method twice returns the input.
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs a new plugin input component instance
     */
    public PluginResponseComponent(
        final ExamComponentFactory<ComponentBundle> componentFactory,
        final ViewTitleProvider runtimeConfig
    ) {
        super(false);
        // Both collaborators are checked here because onConfigure and every onApply handler use
        // them without further checks.
        Validator.notNull(STRINGS[0], componentFactory);
        Validator.notNull(STRINGS[1], runtimeConfig);

        this.componentFactory = componentFactory;
        this.runtimeConfig = runtimeConfig;
    }

    public void dispatchEvent(final ResponseRenderer responseRenderer) {
        // Uses the controller taken from the bundle, so calling this before onConfigure fails on a
        // null controller.
        componentController.addResponder(responseRenderer);
    }

    @Override
    public void checkNotReleased() {
        // The inherited check is consulted only once the component reports itself as released.
        if (isReleased()) {
            super.checkNotReleased();
        }
    }

    @Override
    public Class getInputClass() {
        return ComponentState.class;
    }

    /**
     * Returns the valid response descriptors for all found response components
     * 
     * @return a collection of valid response descriptors
     */
    private List<ResponseDescriptor> getResponseDescriptors() {
        return responseComponent.getResponses();
    }

    @Override
    public boolean isCompletelyViewed() {
        // This query and the two fixed-size ones answer false before onConfigure has created the
        // delegate.
        return responseComponent != null && responseComponent.isViewedCompletely();
    }

    @Override
    public boolean isFixedHeight() {
        return responseComponent != null && responseComponent.isFixedHeight();
    }

    @Override
    public boolean isFixedWidth() {
        return responseComponent != null && responseComponent.isFixedWidth();
    }

    @Override
    protected void onConfigure(final ContentNode configuration) {
        Validator.notNull(STRINGS[7], configuration);
        // A node of any other content type is rejected before the factory is asked for anything.
        Validator.isEqual(STRINGS[5], NodeType.PLUGIN_RESPONSE_COMPONENT,
            configuration.getContentType());

        ExamComponentDescriptor descriptor = ExamComponentDescriptor
            .fromNode(configuration);
        String version = (String) configuration.getAttribute(
            AttributeKey.EXAM_COMPONENT_COMPILED_VERSION);
        logger.debug(String.format(STRINGS[6], descriptor,
            version));

        // The factory receives the DPI and view mode as they stand now. onApply(MediaHolder) and
        // applyViewMode must come first for their values to affect construction.
        ComponentBundle bundle = componentFactory.make(configuration,
            media.getDPI(), viewMode);
        // The casts expect a ResponseComponent and a ResponseListenerComponent from the bundle;
        // any other type throws ClassCastException here.
        responseComponent = (ResponseComponent) bundle.getComponent();
        componentController = (ResponseListenerComponent) bundle.getController();
    }

    @Override
    protected JComponent createComponent() {
        return responseComponent.getComponent();
    }

    @Override
    protected InputDescriptor createDescriptor() {
        CompoundInput compound = new CompoundInput();
        // Responses are added in the delegate's order, and an empty response list yields an empty
        // compound.
        for (ResponseDescriptor response : getResponseDescriptors()) {
            compound.add(PluginResponseInput.fromDescriptor(response));
        }
        return compound;
    }

    @Override
    protected void onRelease() {
        // The base class is released before the delegate.
        super.onRelease();
        responseComponent.release();
    }

    /**
     * Finds the {@link ResponseDescriptor} of the named response
     * 
     * @param responseId the ID of a response
     * @return the named response or <code>null</code> if non existent
     */
    public ResponseDescriptor findResponse(final String responseId) {
        // Null or empty IDs are refused by the validator before the scan.
        Validator.notEmpty(STRINGS[2], responseId);

        // Linear scan in the delegate's order; if two responses share an ident, the first one
        // wins.
        for (ResponseDescriptor response : getResponseDescriptors()) {
            if (responseId.equals(response.getIdent()))
                return response;
        }

        return null;
    }

    /**
     * @see InputComponent#applyDescriptor(InputDescriptor, boolean)
     */
    @Override
    protected void applyDescriptor(InputDescriptor value, boolean userInput) {
        // Descriptors cannot be pushed into the plugin, so every call ends in
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(
            STRINGS[3]);
    }

    /**
     * @see InputComponent#applyState(boolean)
     */
    @Override
    protected void applyState(boolean state) {
        responseComponent.setInputEnabled(state);
    }

    /**
     * @see BaseInputComponent#applyValue(ComponentMarker3)
     */
    @Override
    protected void applyValue(ComponentMarker3 marker) {
    }

    @Override
    protected void applyViewMode(final ViewMode viewMode) {
        Validator.notNull(STRINGS[4], viewMode);

        // Only stored; the value reaches the delegate at the next onConfigure or onApply label
        // update.
        this.viewMode = viewMode;
    }

    @Override
    protected void onApply(ColorSchemeHolder colorScheme) {
        super.onApply(colorScheme);

        // Each onApply handler rebuilds the label from the current DPI and view mode, so the
        // delegate sees the latest pair after any colour, media or zoom change.
        responseComponent.applyRuntimeConfig(runtimeConfig.getLabel(media.getDPI(), viewMode));
    }

    @Override
    protected void onApply(MediaHolder holder) {
        super.onApply(holder);
        // Stored before the label is rebuilt, so the new DPI is the one passed on.
        media = holder.getMedia();

        responseComponent.applyRuntimeConfig(runtimeConfig.getLabel(media.getDPI(), viewMode));
    }

    @Override
    protected void onApply(ZoomLevel zoomLevel) {
        super.onApply(zoomLevel);

        responseComponent.applyRuntimeConfig(runtimeConfig.getLabel(media.getDPI(), viewMode));
    }
}
