/*
 * Embeds a rendered math expression in a text component. The constructor reads the MathML text
 * from an element attribute. createComponent builds a MathRenderer from that text on its first
 * call and returns the same renderer on later calls. createRenderer applies the look-and-feel
 * background, foreground and a zoomed, DPI-adjusted font size when a controller is given, then
 * passes the MathML to the renderer.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.mathequation.MathRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.controller.LookAndFeelController;

public class MathComponentView extends ComponentView {

    /**
     * Attribute key under which createRenderer stores the wrapped MathML string.
     */
    static final String MATH_ATTRIBUTE_KEY;

    /**
     * Appended after the MathML and the closing string when createRenderer builds that wrapped
     * string.
     */
    public static final String MATH_STYLE_SUFFIX;

    private static final String[] STRINGS;

    /**
     * Null until createComponent first runs, then reused for the life of the view.
     */
    private MathRenderer mathRenderer;

    private final String mathML;

    private final LookAndFeelController lookAndFeel;

    /**
     * Constructor MathComponentView.
     *
     * @param paramElement Element,
     * @param laf       LookAndFeelController,
     */
    public MathComponentView(Element paramElement, LookAndFeelController laf) {
        super(paramElement);
        // Read once into a final field, so later changes to the attribute do not reach the
        // renderer.
        this.mathML = (String) paramElement.getAttributes().getAttribute (STRINGS[2]);
        this.lookAndFeel = laf;
    }

    /**
     * Method createComponent.
     *
     * @return Component
     */
    @Override
    protected Component createComponent() {
        label9:
        {
            // Only the first call builds a renderer; later calls return the cached one.
            if (this.mathRenderer != null)
                break label9;
            this.mathRenderer = createRenderer (this.mathML, this.lookAndFeel);
        }
        return this.mathRenderer;
    }

    /**
     * Method createRenderer.
     *
     * @param paramString String,
     * @param laf LookAndFeelController,
     * @return   MathRenderer
     */
    private static MathRenderer createRenderer(String paramString, LookAndFeelController laf) {
        // Wraps the MathML between two fixed strings and the style suffix; the result goes only
        // into a local attribute set.
        String str = (STRINGS[0]) + paramString + (STRINGS[1]) + MATH_STYLE_SUFFIX + "";
        MutableAttributeSet localSimpleAttributeSet = new SimpleAttributeSet();
        localSimpleAttributeSet.addAttribute (MATH_ATTRIBUTE_KEY, str);
        MathRenderer localMathRenderer = new MathRenderer();
        localMathRenderer.setAutoAlign (true);
        // Without a controller the renderer keeps its own colors and font size.
        if (laf != null) {
            localMathRenderer.setMathBackground(laf.getColor (LookAndFeelController.ColorCategory.BACKGROUND));
            localMathRenderer.setMathColor(laf.getColor (LookAndFeelController.ColorCategory.FOREGROUND));
            Font font = laf.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
            // Example: zoom factor 1.5 with a 12-point text-entry font gives 18, truncated to int,
            // which is then adjusted against a 96 DPI base.
            localMathRenderer.setFontSize(UserInterfaceUtilities.getDPIAdjustedFontSize((int) (laf.getZoom().getFactor() * font.getSize()), 96));
        }
        localMathRenderer.setMathML(paramString, "");
        StyleConstants.setComponent(localSimpleAttributeSet, localMathRenderer);
        return localMathRenderer;
    }

    static {
        // Builds the five constant strings by XORing each character with a key that repeats every
        // five positions.
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            char[] c = encoded[position].toCharArray();
            int length = c.length;
            int index = 0;
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int key;
                    switch (index % 5) {
                    case 0:
                        key = 85;
                        break;

                    case 1:
                        key = 100;
                        break;

                    case 2:
                        key = 91;
                        break;

                    case 3:
                        key = 23;
                        break;

                    default:
                        key = 76;
                        break;
                    }
                    c[index] = (char) (c[index] ^ key);
                    index++;
                }
                if (length <= index) {
                    break;
                }
                decode = true;
            }
            decoded[position] = new String(c).intern();
        }
        // The first two results become the public constants, and the remaining three are the
        // attribute and wrapper strings used by this class.
        MATH_STYLE_SUFFIX = decoded[0];
        MATH_ATTRIBUTE_KEY = decoded[1];
        STRINGS = new String[] { decoded[2], decoded[3], decoded[4] };
    }

}
