/*
 * Holds a label string that cannot change, paired with a flag that starts false and can be read or
 * changed only through the package-private accessors.
 */
package vue.exam.driver.control.items;

/**
 * Wrapper for label values with an optional flagged state.
 */
public final class FlaggedLabel {
    
    private final String label;
    private boolean flagged;

    public FlaggedLabel(final String label) {
        
        this.label = label;
    }
    
    String getLabel() {
        
        return label;
    }
    
    boolean isFlagged() {
        
        return flagged;
    }
    
    void setFlagged(final boolean flaggedState) {
        
        this.flagged = flaggedState;
    }
}
