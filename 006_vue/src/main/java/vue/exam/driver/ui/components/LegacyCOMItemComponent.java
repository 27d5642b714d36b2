/*
 * Wraps a supplied Swing component as an input component whose answer lives in an
 * ExternalItemStore. The constructor sizes the component from two property resources and registers
 * with the ActionDispatcher. setExternalItem must be called before descriptors can be read or
 * applied, since both paths throw IllegalStateException without a store. A dispatcher trigger
 * fires the store's current descriptor as an InputEvent, and onRelease unregisters. The methods
 * that touch the store are synchronized on this instance.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemListener;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemStore;
import vue.exam.driver.ui.controllers.ActionDispatcher;
import vue.exam.driver.ui.controllers.TriggerListener;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public class LegacyCOMItemComponent extends BaseInputComponent implements ExternalItemListener, TriggerListener {
    /**
     * Null until setExternalItem; read and written inside the synchronized methods.
     */
    private ExternalItemStore externalItem;
    private final JComponent component;
    private final ActionDispatcher controller;

    // Messages are stored encoded and decoded when the class is loaded.
    private static final String[] encodedStrings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Same repeating five-key XOR over index modulo 5 as in HotSpotComponent, but with this
     * class's own keys, followed by interning.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public LegacyCOMItemComponent(ResourceContainer resourceLoader,
                                             JComponent component,
                                             ActionDispatcher controller) {
        super(false);

        Validator.notNull(encodedStrings[5], resourceLoader);
        Validator.notNull(encodedStrings[4], component);

        this.component = component;
        // The preferred size is set once here from the resource properties and is not changed
        // anywhere else in this class.
        Dimension size = getSize(resourceLoader);
        this.component.setPreferredSize(size);

        this.controller = controller;
        // This registration is undone only in onRelease.
        this.controller.addListener(this);
    }

    private void checkExternalItem() {
        // Shared guard for createDescriptor and applyDescriptor, so both fail the same way when no
        // store is set.
        if (externalItem == null) {
            throw new IllegalStateException(encodedStrings[1]);
        }
    }

    private static Dimension getSize(ResourceContainer resourceLoader) {
        // Both values use the same first key and differ only in the second. A non-numeric property
        // makes Integer.valueOf throw NumberFormatException, which fails construction.
        int width = Integer.valueOf(resourceLoader.getPropertyResource(encodedStrings[6], encodedStrings[8]));
        int height = Integer.valueOf(resourceLoader.getPropertyResource(encodedStrings[6], encodedStrings[7]));

        return new Dimension(width, height);
    }

    @Override
    public Class getInputClass() {
        return IncrementalStringInput.class;
    }

    @Override
    public boolean isAccommodationSupported() {
        return false;
    }

    @Override
    public synchronized boolean isCompletelyViewed() {
        // With no store set, the item counts as not completely viewed.
        return externalItem != null && externalItem.isCompletelyViewed();
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }

    /**
     * Applies the descriptor later on the event dispatch thread.
     *
     * @param descriptor InputDescriptor
     */
    @Override
    public void setInputDescriptor(InputDescriptor descriptor) {
        Validator.notNull(encodedStrings[2], descriptor);

        // Returns at once. The work is queued with invokeLater, so callers cannot assume the
        // descriptor is in place when this method returns.
        SwingUtilities.invokeLater(new SetDescriptorTask(this, descriptor));
    }

    @Override
    protected void onConfigure(ContentNode prop) {
    }

    @Override
    protected JComponent createComponent() {
        return component;
    }

    @Override
    protected synchronized InputDescriptor createDescriptor() {
        checkExternalItem();
        return externalItem.getDescriptor();
    }

    @Override
    protected void onRelease() {
        // Stops dispatcher triggers only; the store reference and the listener set on it stay as
        // they were.
        controller.removeListener(this);
    }

    @Override
    protected synchronized void applyDescriptor(InputDescriptor descriptor,
                                                       boolean firesValueEvent) {
        Validator.notNull(encodedStrings[3], descriptor);

        // firesValueEvent is not used here; the store receives the descriptor directly.
        checkExternalItem();
        externalItem.setDescriptor(descriptor);
    }

    @Override
    protected void applyState(boolean enabled) {
    }

    @Override
    protected void applyValue(ComponentMarker3 value) {
    }

    @Override
    protected synchronized void applyViewMode(ViewMode viewMode) {
    }

    @Override
    public synchronized void onTrigger() {
      // Forwards the store's current descriptor as an event from this component, under the same
      // lock that guards setExternalItem.
      InputDescriptor descriptor = externalItem.getDescriptor();
      InputEvent inputEvent = new InputEvent(this, descriptor);
      fireEvent(inputEvent);
    }

    public synchronized void setExternalItem(ExternalItemStore externalItem) {
        Validator.notNull(encodedStrings[0], externalItem);

        this.externalItem = externalItem;
        // Registering this component as the store's listener routes the store's callbacks here
        // through ExternalItemListener.
        externalItem.setListener(this);
    }
}
