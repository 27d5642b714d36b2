package vue.exam.driver.ui.swing.text;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

import vue.exam.driver.ui.components.ComponentRegistry2;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The editor kit of styled item text: its views show tabs, icons, equations and the page
 * components placed in the text.
 */
public class StyledTextEditorKit extends StyledEditorKit {

    private static final long serialVersionUID = 1L;

    /** Whether the justified paragraph view may be used. */
    public static boolean styledTextPatchInstalled;

    private final StyledViewFactory viewFactory;

    public StyledTextEditorKit(final ComponentRegistry2 components, final LookAndFeelController lookAndFeel) {
        viewFactory = new StyledViewFactory(components, lookAndFeel);
    }

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    /**
     * Sets the indices of the page components that the text places, in their order in the text.
     *
     * @param indices the indices
     */
    public void setPageComponentIndices(final Integer[] indices) {
        viewFactory.setTabStops(indices);
    }
}
