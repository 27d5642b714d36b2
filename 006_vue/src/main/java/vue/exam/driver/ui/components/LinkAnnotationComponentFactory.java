/*
 * Makes Swing components for PDF link annotations. createComponent lets the base factory build the
 * component. When the link carries an action, it then sets a tooltip and cursor based on the
 * action type and attaches a LinkMouseListener holding this factory, the annotation and the page
 * panel. matches() limits the factory to AnnotationLink instances, which the cast in
 * createComponent relies on.
 */
package vue.exam.driver.ui.components;

import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.galteza.pdf2.AnnotationLink;
import org.galteza.pdf2.PDFAction;
import org.galteza.pdf2.PDFAnnotation;
import org.galteza.pdf2.PDFPage;
import org.galteza.pdf2.viewer2.AnnotationComponentFactory;
import org.galteza.pdf2.viewer2.PagePanel;

/**
 * An {@link AnnotationComponentFactory} implementation that accommodates
 * {@link AnnotationLink} instances in a PDF document by creating components
 * for them.
 */
public class LinkAnnotationComponentFactory extends AnnotationComponentFactory {

	/**
	 * Creates a new instance.
	 */
	public LinkAnnotationComponentFactory() {
		super(lookupStrings[3]);
	}

	/**
	 * Copies no state; the body is empty.
	 */
	protected void copyAnnotationState(PDFAnnotation source, PDFAnnotation target) {
	}

	@Override public JComponent createComponent(final PagePanel pp, final PDFAnnotation pa) {
		JComponent comp = super.createComponent(pp, pa);
		// The cast assumes matches() accepted this annotation; any other PDFAnnotation type throws
		// ClassCastException here.
		PDFAction pdfact = ((AnnotationLink) pa).getAction();
		// Without an action the base component is returned unchanged: no cursor, tooltip or
		// listener is added.
		if (pdfact != null) {
			String strTooltip = null;
			String atype = pdfact.getType();
			// Action types starting with the prefix in lookupStrings[2] get the hand cursor and,
			// if the target page is known, a tooltip of the UIManager text, a space and the page
			// number; page 3 gives the text followed by " 3".
			if (atype.startsWith(lookupStrings[2])) {
				comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				PDFPage pdfpg = pdfact.getPage();
				if (pdfpg != null) {
					strTooltip = UIManager.getString(lookupStrings[1]) + " "
							+ pdfpg.getPageNumber();
				}
			}
			else {
				// Every other action type gets an empty tooltip, replacing any tooltip the base
				// factory set.
				strTooltip = "";
			}
			// Null only for a matching type with no target page, in which case the base
			// component's tooltip is left as is.
			if (strTooltip != null) {
				comp.setToolTipText(strTooltip);
			}
			// The listener is added for every action type, including types given an empty tooltip.
			comp.addMouseListener(new LinkMouseListener(this, pa, pp));
		}
		return comp;
	}

	/**
	 * Returns true for {@link AnnotationLink} instances.
	 */
	public boolean matches(PDFAnnotation annotation) {
		return annotation instanceof AnnotationLink;
	}

	public String getAnnotationType() {
		// Looked up in UIManager on each call, so it reads whatever defaults are current.
		return UIManager.getString(lookupStrings[0]);
	}

	/**
	 * Logger for this class.
	 */
	protected static final org.apache.log4j.Category log = org.apache.log4j.Logger.getLogger(LinkAnnotationComponentFactory.class);

	private static final String[] lookupStrings = { "", "", "", "", };

	// Strings are XOR-encoded with a repeating five-character key.
	static {
		String[] strArray = lookupStrings;
		int nLen_strArray = strArray.length;
		for (int nSl = 0; nSl < nLen_strArray; nSl++) {
			char[] charArray = (lookupStrings[nSl] = lookupStrings[nSl].intern()).toCharArray();
			for (int nK = 0; charArray.length > nK; nK++) {
				charArray[nK] = ((char) (charArray[nK] ^ "D\002?YH".charAt(nK % "D\002?YH".length())));
			}
			lookupStrings[nSl] = new String(charArray).intern();
		}
	}
}
