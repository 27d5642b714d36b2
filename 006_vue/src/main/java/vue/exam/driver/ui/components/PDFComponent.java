/*
 * Loads a PDF node's file into a document panel and zooms it with the zoom level.
 * isCompletelyViewed defers to a ScrollEndListener attached to both scroll bars. The link factory,
 * the document listener and the viewport listener are attached once in the constructor.
 * Configuring and clearing swap the panel's PDF, and refreshDocument replaces the scroll listener
 * so that viewing progress restarts.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.util.Validator;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.galteza.pdf2.PDF;
import org.galteza.pdf2.PDFReader;
import org.galteza.pdf2.viewer2.DocumentPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Content component of a PDF node: shows the node's PDF file in a document panel whose links go
 * to their pages. It is viewed completely once both scroll bars have been scrolled to their end.
 */
public final class PDFComponent extends BasePageComponent {

	private static final Category LOG = Logger.getLogger(PDFComponent.class);

	private final FileResourceManager fileManager;
	private final DocumentPanel documentPanel = new DocumentPanel();
	private ScrollEndListener scrollEndListener;

	public PDFComponent(FileResourceManager fileManager) {
		super(true);
		Validator.notNull("fileManager", fileManager);
		this.fileManager = fileManager;
		documentPanel.addAnnotationComponentFactory(new LinkAnnotationComponentFactory());
		documentPanel.addDocumentPanelListener(new DocumentUpdateListener(this));
		documentPanel.getScrollPane().getViewport().addChangeListener(new PDFStateChangeListener(this, null));
		// Called here so that scrollEndListener is never null when isCompletelyViewed runs.
		refreshDocument();
	}

	@Override
	protected void onConfigure(ContentNode node) {
		Validator.isEqual("node type", NodeType.PDF, node.getContentType());
		String uri = (String) node.getAttribute(AttributeKey.URI);
		String supportFile = (String) node.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
		// A named support file is looked up with the node URI as its second argument; if none is
		// named or none is found, the URI itself is resolved with a null second argument.
		File file = supportFile == null ? null : fileManager.getResource(supportFile, uri);
		if (file == null) {
			file = fileManager.getResource(uri, null);
		}
		try {
			documentPanel.setPDF(new PDF(new PDFReader(file)));
		} catch (IOException e) {
			// A read failure surfaces as an unchecked exception that names the file, so
			// configuring the node fails.
			throw new IllegalArgumentException("Cannot read the PDF file " + file, e);
		}
	}

	@Override
	protected void onClear() {
		documentPanel.setPDF(null);
	}

	@Override
	protected void onApply(ZoomLevel zoom) {
		super.onApply(zoom);
		documentPanel.setZoom((float) zoom.getFactor());
	}

	@Override
	protected JComponent createComponent() {
		return documentPanel;
	}

	@Override
	public boolean isCompletelyViewed() {
		return scrollEndListener.isScrolledToEnd();
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return false;
	}

	/** A new document is shown: its scroll bars are watched from their start. */
	void refreshDocument() {
		// Null only on the first call, from the constructor; later calls detach the old listener
		// from both bars, so its progress no longer counts for the new document.
		if (scrollEndListener != null) {
			getPrimaryScrollBar().removeAdjustmentListener(scrollEndListener);
			getSecondaryScrollBar().removeAdjustmentListener(scrollEndListener);
		}
		scrollEndListener = new ScrollEndListener(this);
		getPrimaryScrollBar().addAdjustmentListener(scrollEndListener);
		getSecondaryScrollBar().addAdjustmentListener(scrollEndListener);
	}

	void handleDocumentEvent(String event) {
		LOG.debug(event);
	}

	JScrollBar getPrimaryScrollBar() {
		return documentPanel.getScrollPane().getVerticalScrollBar();
	}

	JScrollBar getSecondaryScrollBar() {
		return documentPanel.getScrollPane().getHorizontalScrollBar();
	}
}
