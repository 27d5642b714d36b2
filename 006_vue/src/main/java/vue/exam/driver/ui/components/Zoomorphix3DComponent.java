/*
 * Shows a 3D model through an embedded ActiveX control whose settings come from a content node.
 * The outer panel passes its content-component calls to a private ThreeDAdapter, which the
 * superclass builds through makeAdapter and which owns the JActiveX. On the first configuration,
 * onConfigure checks the node's file, model, function, parameters, height and width attributes,
 * stores them, sizes the panel and the control, registers itself as a listener and adds the
 * control; init then sends the stored values to the control through its dispatch interface. Later
 * configurations send only the values that changed. onClear and onRelease send a fixed key/value
 * pair, and onRelease drops the control so the next configure starts afresh.
 */
package vue.exam.driver.ui.components;

import com.inzoom.axjni.JActiveX;
import com.inzoom.axjni.event.AxEvent;
import com.inzoom.comjni.ComJniException;
import com.dorlera.util.Validator;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.COMBridgeInitializer;

/**
 * The Class Zoomorphix3DComponent.
 */
public class Zoomorphix3DComponent extends ZoomorphixComponent {

    /** The Constant LOG. */
    private static final Category LOG = Logger.getLogger(Zoomorphix3DComponent.class);

    static final long serialVersionUID = 8044972619002930752L;

    /**
     * Instantiates a new zoomorphix3 d component.
     *
     * @param bridge the bridge
     */
    public Zoomorphix3DComponent(COMBridgeInitializer bridge) {
        // The superclass constructor starts the COM bridge and calls makeAdapter before this
        // constructor's body runs, so the adapter exists as soon as super returns.
        super(bridge);
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#acceptsInitialFocus()
     */
    @Override
    public boolean acceptsInitialFocus() {
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ZoomorphixComponent#makeAdapter()
     */
    @Override
    protected final ContentComponent makeAdapter() {
        // Called from the superclass constructor; being final, it cannot be overridden to supply a
        // different adapter.
        return new ThreeDAdapter();
    }

    /**
     * {@inheritDoc}
     *
     * @see vue.exam.driver.ui.components.ContentComponent#isTimeoutAllowed()
     */
    @Override
    public boolean isTimeoutAllowed() {
        return true;
    }

    /**
     * The Class ThreeDAdapter.
     */
    private final class ThreeDAdapter extends ZoomorphixAdapter {

        /** The active x. */
        private JActiveX activeX;
        
        /** The file name. */
        private String fileName;
        
        /** The function name. */
        private String functionName;
        
        /** The parameters. */
        private String parameters;
        
        /** The model name. */
        private String modelName;

        /**
         * Passes the stored settings to the created ActiveX control.
         *
         * @param event the event
         */
        public void init(AxEvent event) {
            // Wraps the event's component, cast to JActiveX, through its IUnknown and sends the
            // label, filter and key/value that onConfigure stored before it created the control.
            try {
                JActiveX component = (JActiveX) (event.getComponent());
                PdfViewerDispatch pdfViewerDispatch = (PdfViewerDispatch) ComCreatableDispatch.fromUnknown(component
                    .getUnknown());
                ((PdfViewerDispatch) pdfViewerDispatch).setLabel(fileName);
                ((PdfViewerDispatch) pdfViewerDispatch).setFilter(modelName);
                ((PdfViewerDispatch) pdfViewerDispatch).setKeyValue(functionName, parameters);
                
                // Reparenting is enabled only after all three calls succeed; a ComJniException is
                // logged and skips this step.
                component.setReparenting(true);
            }
            catch (ComJniException er) {
                LOG.error(er);
            }
        }

        /**
         * {@inheritDoc}
         *
         * @see vue.exam.driver.ui.components.BasePageComponent#onClear()
         */
        @Override
        protected void onClear() {
            // The superclass clearing runs first; then a fixed key/value pair from the string
            // table is sent to the control.
            super.onClear();

            try {
                // Any exception is logged rather than thrown, including the NullPointerException
                // raised when activeX is null because configure never ran or release already ran.
                PdfViewerDispatch pdfViewerDispatch = (PdfViewerDispatch) ComCreatableDispatch.fromUnknown(activeX
                    .getUnknown());
                pdfViewerDispatch.setKeyValue(strings[2], strings[0]);
            }
            catch (Exception er) {
                LOG.error(er);
            }
        }

        /**
         * {@inheritDoc}
         *
         * @see vue.exam.driver.ui.components.BasePageComponent#onConfigure(vue.exam.core.content.ContentNode)
         */
        @Override
        protected void onConfigure(ContentNode node) {
            // The node must be non-null and of type ZOOMORPHIX_3D_MODEL before any attribute is
            // read.
            Validator.notNull(strings[3], node);
            Validator.isEqual(strings[6], NodeType.ZOOMORPHIX_3D_MODEL, node
                .getContentType());

            String configError = strings[4];
            // Each required attribute is read and checked before any state is changed; a missing
            // one aborts with an IllegalArgumentException whose message is a table entry followed
            // by the attribute key.
            String modelFileName = (String) node.getAttribute(AttributeKey.FILE_NAME);
            if (modelFileName == null) {
                throw new IllegalArgumentException(strings[4] + AttributeKey.FILE_NAME + "");
            }

            String newModelName = (String) node.getAttribute(AttributeKey.MODEL);
            if (newModelName == null) {
                throw new IllegalArgumentException(strings[4] + AttributeKey.MODEL + "");
            }

            String newFunctionName = (String) node.getAttribute(AttributeKey.FUNCTION);
            if (newFunctionName == null) {
                throw new IllegalArgumentException(strings[4] + AttributeKey.FUNCTION + "");
            }

            String newParameters = (String) node.getAttribute(AttributeKey.PARAMETERS);
            if (newParameters == null) {
                throw new IllegalArgumentException(strings[4] + AttributeKey.PARAMETERS + "");
            }

            // Height and width are cast to Integer, so the node must hold Integer objects; any
            // other type throws ClassCastException.
            Integer newHeight = (Integer) node.getAttribute(AttributeKey.HEIGHT);
            if (newHeight == null) {
                throw new IllegalArgumentException(strings[4] + AttributeKey.HEIGHT + "");
            }

            final Integer newWidth = (Integer) node.getAttribute(AttributeKey.WIDTH);
            if (newWidth == null) {
                throw new IllegalArgumentException(strings[4] + AttributeKey.WIDTH + "");
            }

            // First configuration, with no control yet: the settings are only stored here so that
            // init can send them to the control.
            if (activeX == null) {
                fileName = modelFileName;
                modelName = newModelName;
                functionName = newFunctionName;
                parameters = newParameters;
                
                // Panel and control get the same current and preferred size; the superclass's
                // getPreferredSize reads these width and height fields.
                Zoomorphix3DComponent.this.height = newHeight;
                Zoomorphix3DComponent.this.width = newWidth;
                Zoomorphix3DComponent.this.setSize(Zoomorphix3DComponent.this.width.intValue(),
                    Zoomorphix3DComponent.this.height.intValue());
                Zoomorphix3DComponent.this.setPreferredSize(new Dimension(Zoomorphix3DComponent.this.width.intValue(),
                    Zoomorphix3DComponent.this.height.intValue()));

                // The control is created from a table entry and this adapter registers as its
                // event listener.
                activeX = new JActiveX(strings[5]);
                activeX.setSize(Zoomorphix3DComponent.this.width.intValue(),
                    Zoomorphix3DComponent.this.height.intValue());
                activeX.setPreferredSize(new Dimension(Zoomorphix3DComponent.this.width.intValue(),
                    Zoomorphix3DComponent.this.height.intValue()));
                activeX.addAxEventListener(this);
                
                // When the shared checked flag is false, the control is added and the method
                // returns. When it is true, execution falls through to the update path: nothing
                // differs from the values just stored, so no setter runs, and the control gets
                // reparenting and is added.
                if (!BaseInputComponent.checked) {
                    Zoomorphix3DComponent.this.add(activeX, strings[8]);
                    return;
                }
            }
            // The update path detaches the control and re-adds it at the end; if a ComJniException
            // occurs, it is wrapped in IllegalStateException and the control stays removed.
            Zoomorphix3DComponent.this.remove(activeX);
            try {
                PdfViewerDispatch pdfViewerDispatch = (PdfViewerDispatch) ComCreatableDispatch.fromUnknown(activeX
                    .getUnknown());

                // Comparisons ignore case, so a new value that differs only in case is not sent,
                // and the stored value keeps its old casing.
                if (!modelFileName.equalsIgnoreCase(fileName)) {
                    this.fileName = modelFileName;
                    pdfViewerDispatch.setLabel(fileName);
                }
                
                if (!newModelName.equalsIgnoreCase(modelName)) {
                    this.modelName = newModelName;
                    pdfViewerDispatch.setFilter(modelName);
                }
                
                // Function and parameters go out together as one key/value pair, so a change to
                // either one sends both again.
                if (!newFunctionName.equalsIgnoreCase(functionName) 
                    || !newParameters.equalsIgnoreCase(parameters)) {
                    this.functionName = newFunctionName;
                    this.parameters = newParameters;
                    pdfViewerDispatch.setKeyValue(functionName, parameters);
                }
                
                // Example: stored 400x300 and node 400x320 differ in height, so the panel and the
                // control are both resized to 400x320, current and preferred.
                if (!newHeight.equals(Zoomorphix3DComponent.this.height)
                    || !newWidth.equals(Zoomorphix3DComponent.this.width)) {
                    Zoomorphix3DComponent.this.height = newHeight;
                    Zoomorphix3DComponent.this.width = newWidth;
                    Zoomorphix3DComponent.this.setSize(Zoomorphix3DComponent.this.width.intValue(),
                        Zoomorphix3DComponent.this.height.intValue());
                    Zoomorphix3DComponent.this.setPreferredSize(new Dimension(
                        Zoomorphix3DComponent.this.width.intValue(), Zoomorphix3DComponent.this.height.intValue()));
                    activeX.setSize(Zoomorphix3DComponent.this.width.intValue(),
                        Zoomorphix3DComponent.this.height.intValue());
                    activeX.setPreferredSize(new Dimension(Zoomorphix3DComponent.this.width.intValue(),
                        Zoomorphix3DComponent.this.height.intValue()));
                }
                activeX.setReparenting(true);
            }
            catch (ComJniException er) {
                throw new IllegalStateException(strings[7], er);
            }
            Zoomorphix3DComponent.this.add(activeX, strings[8]);
        }

        /**
         * {@inheritDoc}
         *
         * @see vue.exam.driver.ui.components.BasePageComponent#createComponent()
         */
        @Override
        protected JComponent createComponent() {
            // The adapter's component is the outer panel itself, so getComponent on the panel
            // returns that panel.
            return Zoomorphix3DComponent.this;
        }

        /**
         * {@inheritDoc}
         *
         * @see vue.exam.driver.ui.components.BasePageComponent#onRelease()
         */
        @Override
        protected void onRelease() {
            // Release sends the same fixed pair as onClear, turns reparenting off and unregisters
            // the listener; failures are logged.
            super.onRelease();

            // Nothing to release when configure never created a control or release already ran.
            if (activeX == null) {
                return;
            }
            try {
                PdfViewerDispatch pdfViewerDispatch = (PdfViewerDispatch) ComCreatableDispatch.fromUnknown(activeX
                    .getUnknown());
                pdfViewerDispatch.setKeyValue(strings[2], strings[0]);
                
                activeX.setReparenting(false);
                activeX.removeAxEventListener(this);
            }
            catch (Exception er) {
                LOG.error(strings[1], er);
            }
            // Cleared even when the calls above failed, so the next onConfigure builds a new
            // control.
            activeX = null;
        }

        /**
         * Shared by all instances, filled once by the static block below and read by fixed index
         * throughout the adapter.
         */
        private static final String[] strings;

        // Decodes the string table when the class is loaded.
        static {
            String[] encoded = {"", "", "", "", "", "", "", "", ""};
            String[] decoded = new String[9];
            // Each entry is transformed character by character: character i is XORed with a key
            // chosen by i modulo 5, so positions 0, 5 and 10 share the first key and position 4
            // uses the last.
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                int i = 0;
                do {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 124;
                            break;
                        case 1:
                            key = 36;
                            break;
                        case 2:
                            key = 20;
                            break;
                        case 3:
                            key = 109;
                            break;
                        default:
                            key = 17;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                    i++;
                } while (i < chars.length);
                // Each result is interned and stored at the same index as its source entry.
                decoded[n] = new String(chars).intern();
            }
            strings = decoded;
        }

    }
}
