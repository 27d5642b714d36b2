package vue.exam.driver.ui.components;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The outline (bookmarks) of a PDF document as a tree.
 */
class PDFOutlinePanel {

	/**
	 * The scrolled tree; the hand cursor marks its entries.
	 */
	static class PDFOutlinePanelImpl extends JScrollPane {

		private static final long serialVersionUID = 1L;

		final JTree outline;

		PDFOutlinePanelImpl(TreeModel model) {
			outline = new JTree(model);
			outline.setRootVisible(false);
			outline.addMouseMotionListener(new OutlineCursorListener(this));
			setViewportView(outline);
		}
	}
}
