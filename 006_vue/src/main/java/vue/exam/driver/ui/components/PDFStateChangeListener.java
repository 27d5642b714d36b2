/*
 * Turns every Swing ChangeEvent into a call to handleDocumentEvent on the owning PDFComponent,
 * always with the same key string built at class load. The event itself is not inspected, so every
 * state change produces an identical call.
 */
package vue.exam.driver.ui.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PDFStateChangeListener implements ChangeListener {

    final PDFComponent pdfComponent;
    /**
     * Key sent on each state change; it is computed once in the static block and interned.
     */
    private static final String eventKey;

    // XOR-decodes the obfuscated string constant.
    static {
        char[] arr = "".toCharArray();
        for (int pos = 0; pos < arr.length; pos++) {
            int key;
            // The XOR key is picked by character position modulo 5.
            switch (pos % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 11;
                    break;
            }
            arr[pos] = (char) (arr[pos] ^ key);
        }
        eventKey = new String(arr).intern();
    }

    /**
     * Creates a new change listener for the supplied pdf component.
     *
     * @param pdfComponent The pdf component.
     */
    private PDFStateChangeListener(PDFComponent pdfComponent) {
        this.pdfComponent = pdfComponent;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        pdfComponent.handleDocumentEvent(eventKey);
    }

    /**
     * Package-visible entry point that delegates to the private constructor, which stores the
     * component.
     */
    PDFStateChangeListener(PDFComponent pdfComponent, PDFComponentMarker marker) {
        this(pdfComponent);
    }

}
