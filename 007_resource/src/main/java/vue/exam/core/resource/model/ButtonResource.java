package vue.exam.core.resource.model;

/**
 * Button related resources.
 *
 */
public class ButtonResource {

    private final ResourceData disabledImageData;
    private final ResourceData imageData;
    private final Character mnemonic;
    private final ResourceData rolloverImageData;
    private final ResourceData selectedImageData;
    private final ResourceData selectedRolloverImageData;
    private final String text;
    private final String toolTips;

    /**
     * Constructor.
     *
     * @param text text
     * @param toolTips tool tips
     * @param mnemonic mnemonic
     * @param imageData button image
     * @param rolloverImageData button rollover image
     * @param disabledImageData button disabled image
     * @param selectedImageData button selected image
     * @param selectedRolloverImageData button selected rollover image
     */
    public ButtonResource(String text, String toolTips, Character mnemonic, ResourceData imageData,
            ResourceData rolloverImageData, ResourceData disabledImageData, ResourceData selectedImageData,
            ResourceData selectedRolloverImageData) {

        // Values are stored as passed, with no copying or checks; every field may be null except
        // text, which equals and hashCode dereference directly.
        this.text = text;
        this.toolTips = toolTips;
        this.mnemonic = mnemonic;
        this.imageData = imageData;
        this.rolloverImageData = rolloverImageData;
        this.disabledImageData = disabledImageData;
        this.selectedImageData = selectedImageData;
        this.selectedRolloverImageData = selectedRolloverImageData;
    }

    /**
     * Two instances are equal only when all eight fields match; a new field must be added here and
     * in hashCode together.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // ButtonResource.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ButtonResource that = (ButtonResource) o;

        // Each nullable field follows the same pattern: two nulls match, a null against a non-null
        // does not.
        if (disabledImageData != null ? !disabledImageData.equals(that.disabledImageData)
                                      : that.disabledImageData != null) {
            return false;
        }
        if (imageData != null ? !imageData.equals(that.imageData) : that.imageData != null) {
            return false;
        }
        // mnemonic is a boxed Character, so it is compared by value rather than by reference.
        if (mnemonic != null ? !mnemonic.equals(that.mnemonic) : that.mnemonic != null) {
            return false;
        }
        if (rolloverImageData != null ? !rolloverImageData.equals(that.rolloverImageData)
                                      : that.rolloverImageData != null) {
            return false;
        }
        if (selectedImageData != null ? !selectedImageData.equals(that.selectedImageData)
                                      : that.selectedImageData != null) {
            return false;
        }
        if (selectedRolloverImageData != null ? !selectedRolloverImageData.equals(that.selectedRolloverImageData)
                                              : that.selectedRolloverImageData != null) {
            return false;
        }
        // Unlike the other fields, text has no null guard, so a null text here throws
        // NullPointerException.
        if (!text.equals(that.text)) {
            return false;
        }

        return toolTips != null ? toolTips.equals(that.toolTips) : that.toolTips == null;
    }

    /**
     * Button disabled image
     *
     * @return button disabled image
     */
    public ResourceData getDisabledImageData() {
        return disabledImageData;
    }

    /**
     * Button enabled image
     *
     * @return button enabled image
     */
    public ResourceData getImageData() {
        return imageData;
    }

    /**
     * Button mnemonic character
     *
     * @return button mnemonic
     */
    public Character getMnemonic() {
        return mnemonic;
    }

    /**
     * Button image illustrating rollover behavior
     *
     * @return button for rollover behavior
     */
    public ResourceData getRolloverImageData() {
        return rolloverImageData;
    }

    /**
     * Button image illustrating button in its selected state
     *
     * @return button for selected state
     */
    public ResourceData getSelectedImageData() {
        return selectedImageData;
    }

    /**
     * Button image illustrating button in selected state when rollover occurs
     *
     * @return button for selected state with rollover effect
     */
    public ResourceData getSelectedRolloverImageData() {
        return selectedRolloverImageData;
    }

    /**
     * Button text
     *
     * @return button text
     */
    public String getText() {
        return text;
    }

    /**
     * Button tooltip
     *
     * @return button tooltip
     */
    public String getToolTips() {
        return toolTips;
    }

    /**
     * Combines the same fields as equals, so equal objects hash alike; a null field adds 0.
     * Example: with only text "A" set, the fields before it leave 0, text gives 65, and the final
     * step yields 31 * 65 = 2015.
     */
    @Override
    public int hashCode() {
        int result = disabledImageData != null ? disabledImageData.hashCode() : 0;
        result = 31 * result + (imageData != null ? imageData.hashCode() : 0);
        result = 31 * result + (mnemonic != null ? mnemonic.hashCode() : 0);
        result = 31 * result + (rolloverImageData != null ? rolloverImageData.hashCode() : 0);
        result = 31 * result + (selectedImageData != null ? selectedImageData.hashCode() : 0);
        result = 31 * result + (selectedRolloverImageData != null ? selectedRolloverImageData.hashCode() : 0);
        // Like equals, this assumes text is non-null.
        result = 31 * result + text.hashCode();
        result = 31 * result + (toolTips != null ? toolTips.hashCode() : 0);
        return result;
    }
}
