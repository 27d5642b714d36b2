package vue.exam.driver.ui.swing.text;

import java.awt.Component;

import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;

import vue.exam.driver.ui.components.ComponentRegistry2;

/**
 * Shows, in the text, a page component of the page the text belongs to (the title of the document):
 * the n-th such element of the text shows the component whose index is the n-th page component index.
 */
final class PageComponentView extends ComponentView {

    private final ComponentRegistry2 components;
    private final Integer[] indices;

    PageComponentView(final Element element, final ComponentRegistry2 components, final Integer[] indices) {
        super(element);
        this.components = components;
        this.indices = indices;
    }

    @Override
    protected Component createComponent() {
        final Element element = getElement();
        int position = 0;
        final Element root = element.getDocument().getDefaultRootElement();
        for (int i = 0; i < root.getElementCount() && root.getElement(i).getStartOffset() < element.getStartOffset(); i++) {
            final Element paragraph = root.getElement(i);
            for (int j = 0; j < paragraph.getElementCount() && paragraph.getElement(j).getStartOffset() < element.getStartOffset(); j++) {
                if (element.getName().equals(paragraph.getElement(j).getName())) {
                    position++;
                }
            }
        }
        if (position >= indices.length) {
            return null;
        }
        final String page = (String) element.getDocument().getProperty(Document.TitleProperty);
        return components.findComponent(page, indices[position].intValue()).getComponent();
    }
}
