/*
 * On a click, follows the link annotation's action to its target page and shows that page in the
 * page panel's document panel.
 */
package vue.exam.driver.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.galteza.pdf2.AnnotationLink;
import org.galteza.pdf2.PDFAction;
import org.galteza.pdf2.PDFAnnotation;
import org.galteza.pdf2.PDFPage;
import org.galteza.pdf2.viewer2.PagePanel;

/**
 * Shows the page a clicked link of a PDF document goes to.
 */
class LinkMouseListener extends MouseAdapter {

	private final PDFAnnotation annotation;
	private final PagePanel pagePanel;

	LinkMouseListener(LinkAnnotationComponentFactory factory, PDFAnnotation annotation, PagePanel pagePanel) {
		this.annotation = annotation;
		this.pagePanel = pagePanel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A link with no action, or an action with no page, leaves the shown page unchanged.
		PDFAction action = ((AnnotationLink) annotation).getAction();
		PDFPage page = action == null ? null : action.getPage();
		if (page != null) {
			pagePanel.getDocumentPanel().setPage(page);
		}
	}
}
