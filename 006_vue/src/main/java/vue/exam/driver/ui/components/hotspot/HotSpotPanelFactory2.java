package vue.exam.driver.ui.components.hotspot;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.io.IOException;

import vue.exam.core.content.ContentNode;

/**
 * Makes the {@link HotSpotPanel} of a hot-spot content node.
 */
public interface HotSpotPanelFactory2 {

	/**
	 * @param zoomFactor the zoom factor the panel is sized by
	 * @param font the font used inside the panel
	 * @param mouseAdapter told of the candidate's clicks
	 */
	HotSpotPanel createPanel(ContentNode contentNode, double zoomFactor, Font font, MouseAdapter mouseAdapter)
			throws IOException;
}
