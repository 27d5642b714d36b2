package vue.exam.driver.ui.controller;

/**
 * Shows the feedback of a material (exhibit) on the page.
 */
public interface MaterialFeedbackListener {

    /**
     * Shows or hides the border that marks the feedback of a material.
     *
     * @param feedbackId the name of the feedback block
     * @param borderVisible whether its border shows
     * @param enabled whether it applies to the block's children
     */
    void displayMaterialFeedback(String feedbackId, boolean borderVisible, boolean enabled);
}
