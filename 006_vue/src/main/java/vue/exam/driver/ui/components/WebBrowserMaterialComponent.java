package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;
import com.dorlera.webbrowser.WebBrowser;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Content component of a web material node: shows the page at the node's URI in the web browser,
 * loaded once the page is laid out.
 */
public final class WebBrowserMaterialComponent extends BasePageComponent {

	private static final Category LOG = Logger.getLogger(WebBrowserMaterialComponent.class);

	private final WebBrowser browser = new WebBrowser();
	private final JScrollPane view = new JScrollPane(browser);
	private String uri;

	public WebBrowserMaterialComponent() {
		super(true);
	}

	@Override
	protected void onConfigure(ContentNode node) {
		Validator.isEqual("node type", NodeType.WEB_MATERIAL, node.getContentType());
		uri = (String) node.getAttribute(AttributeKey.URI);
	}

	@Override
	protected void onLayoutComplete() {
		SwingUtilities.invokeLater(new BrowserRefreshTask(this));
	}

	@Override
	protected JComponent createComponent() {
		return view;
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return false;
	}

	/** Loads the page again. */
	void refresh() {
		try {
			browser.setPage(uri);
		} catch (IOException e) {
			LOG.error("Cannot load " + uri, e);
		}
	}
}
