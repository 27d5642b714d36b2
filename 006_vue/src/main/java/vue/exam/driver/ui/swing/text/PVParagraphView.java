package vue.exam.driver.ui.swing.text;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;

/**
 * A paragraph view whose tab base the tab calculators can read.
 */
public class PVParagraphView extends ParagraphView {

    public PVParagraphView(final Element element) {
        super(element);
    }

    @Override
    public float getTabBase() {
        return super.getTabBase();
    }
}
