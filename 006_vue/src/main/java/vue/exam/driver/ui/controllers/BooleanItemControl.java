/*
 * Holds a hot key, label, question index, a private copy of an index array and a BooleanInput for
 * an item that has no visible component. Display-related ComponentBinding calls do nothing here;
 * the input is only stored and handed back, isBound reports false, getBorder gives null, and the
 * two calls that need a real component throw IllegalStateException.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputBase;

/**
 * Component binding without a visible component that only holds a {@link BooleanInput}.
 */
final class BooleanItemControl implements ComponentBinding {

    private final char hotKey;
    private final String label;
    private final int index;

    /**
     * Filled element by element in the constructor and cloned again by getIndexes, so later
     * changes to the caller's array or to a returned array never reach this one.
     */
    private final int[] indexes;
    /**
     * Constructed with false, so getInput returns a non-null input even before any setInput call.
     */
    private BooleanInput input = new BooleanInput(false);

    BooleanItemControl(char  hotKey,
                       String label,
                       int    qindx,
                       Integer[] indexes) {
        super();
        this.hotKey    = hotKey;
        this.label   = label;
        this.index     = qindx;
        // Unboxes each Integer into the primitive array; a null array throws at indexes.length,
        // and a null element throws NullPointerException during unboxing.
        this.indexes   = new int[indexes.length];
        for(int ii=0,ll=this.indexes.length;ii<ll;ii++){
            this.indexes[ii]=indexes[ii];
        }
    }
    int getIndex() {
        return index;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#getHotKey()
     */
    @Override
    public char getHotKey() {
        return this.hotKey;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#getLabel()
     */
    @Override
    public String getLabel() {
        return this.label;
    }

    int[] getIndexes() {
        // Returns a fresh copy on each call, so callers cannot modify the stored indexes.
        return indexes.clone();
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#showSelected(boolean)
     */
    @Override
    public void showSelected(boolean value) {
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#release()
     */
    @Override
    public void release() {
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#setInputEnabled(boolean)
     */
    @Override
    public void setInputEnabled(boolean value) {
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#setViewMode(vue.exam.core.content.ViewMode)
     */
    @Override
    public void setViewMode(ViewMode mode) {
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#setInput(vue.exam.driver.ui.inputs.BooleanInput)
     */
    @Override
    public void setInput(BooleanInput input) {
        this.input = input;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#setInput(vue.exam.driver.ui.inputs.BooleanInput, boolean)
     */
    @Override
    public void setInput(BooleanInput input, boolean silent) {
        // Both setInput overloads only replace the stored input; with no component to refresh, the
        // silent flag makes no difference to the outcome.
        this.input = input;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#getInput()
     */
    @Override
    public BooleanInput getInput() {
        return this.input;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#isBound()
     */
    @Override
    public boolean isBound() {
        // Reports false because this binding has no on-screen component.
        return false;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#getBorder()
     */
    @Override
    public ZoomableBorder getBorder() {
        return null;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#simulateInput(vue.exam.driver.ui.inputs.InputBase)
     */
    @Override
    public void simulateInput(InputBase e) {
        // With no component behind this binding there is nothing to simulate input on, so the call
        // fails with the shared message.
        throw new IllegalStateException(errorMessage);
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#containsComponent(java.lang.Object)
     */
    @Override
    public boolean containsComponent(Object component) {
        throw new IllegalStateException(errorMessage);
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.ui.controllers.ComponentBinding#lockControl()
     */
    @Override
    public void lockControl() {

    }

    // XOR-decodes a stored text
    private static String decode(String text) {
        // XORs each character with one of five masks picked by position modulo 5, then interns the
        // result so equal texts share one instance; running the same pass twice restores the
        // input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Computed once at class load and shared by simulateInput and containsComponent.
     */
    private static final String errorMessage = decode("");
}
