package vue.exam.driver.ui.swing.text;

import com.dorlera.util.Validator;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import vue.exam.driver.ui.components.ComponentRegistry2;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.html.StyledTextHTMLDocument;

/*
 * This is the heart of with customized views. This view factory queries for View objects for both graphics and containers.
 * 
 */

final class StyledViewFactory implements ViewFactory {

    /**
     * Die standardmäßigen (leeren) Tabulatorpunkte.
     */
    private static final Integer[] defaultTabStops = new Integer[] {};

    /** Die Tabulatorpunkte, die an die PageComponentView übergeben werden */
    private Integer[] tabStops = defaultTabStops;

    /** Die vorliegende Komponentenbibliothek */
    private final ComponentRegistry2 components;

    /** Der Look and Feel Controller für die MathComponente */
    private final LookAndFeelController lookAndFeel;

    private final ViewFactory defaultFactory = new StyledEditorKit().getViewFactory();
	private static final String[] strings;

	static {
		strings = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
    }

    /**
	 * Erzeugt eine neue ViewFactory.
	 * 
	 * @param components
	 *            Die Komponentenverwaltung.
	 * @param lookAndFeel
	 *            Der Look and Feel Controller für die MathComponente.
	 */
    StyledViewFactory(final ComponentRegistry2 components, final LookAndFeelController lookAndFeel) {
		Validator.notNull(strings[0], components);

        this.components = components;
        this.lookAndFeel = lookAndFeel;
    }

    /**
	 * This is the heart of with customized views. This view factory queries for View objects for both graphics and containers.
	 *
	 * @see javax.swing.text.ViewFactory#create(javax.swing.text.Element)
	 * @param element
	 *            Element for which a view must be created.
	 * @return View accoring to element tag value.
	 */
    @Override
    public View create(final Element element) {
		Validator.notNull(strings[1], element);

        View view = null;

        final String name = element.getName();
        final AttributeSet attributes = element.getAttributes();

        if (name != null) {
			if (name.equals(strings[4]) && StyledTextEditorKit.styledTextPatchInstalled) {
                view = StyledViewFactory.createStyledView(element);
			} else if (name.equals(strings[2])) {
                view = new IconView(element);
			} else if (name.equals(strings[3]) && attributes.getAttribute(StyledTextHTMLDocument.MATH_TAG) != null) {
                view = new MathComponentView(element, lookAndFeel);
			} else if (name.equals(strings[3])) {
                view = new PageComponentView(element, components, tabStops);
            } else {
                view = defaultFactory.create(element);
            }
        }

        return view;
    }

    /**
     * Erzeugt ein <code>JustifiedParagraphView</code>, bzw. wenn dieses nicht vorhanden ist,
     * ein Standard <code>ParagraphView</code>.
     *
     * @param element Element, für das die View erzeugt wird.
     */
	private static View createStyledView(final Element element) {
        try {
            return new JustifiedParagraphView(element);
        } catch (final Throwable throwable) {
            // downgrade
            return new ParagraphView(element);
        }
    }

    /**
     * Setzt die Liste der Tabulatorpunkte, in die als erstes
     * eine Komponente geschrieben wird.
     *
     * @param tabList Liste der Tabulatorpunkte.
     */
    protected void setTabStops(final Integer[] tabList) {
        tabStops = tabList;
    }

    /**
     * Entschlüsselt eine verschleierte Zeichenkette.
     */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
