/*
 * Listens for mouse clicks on the search pattern field, and each click only writes a fixed info
 * message to the panel's logger.
 */
package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SearchFieldMouseListener extends MouseAdapter
{
	final DocumentSearchPanel panel;

	// Text is kept XOR-encoded in the class file and decoded on class load.
	private static final String LOG_MESSAGE = decode("");
	
	/**
	 * The panel passes itself here when it attaches this listener to the pattern field during
	 * layout.
	 */
	SearchFieldMouseListener(DocumentSearchPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent)
	{
		DocumentSearchPanel.LOG.info(LOG_MESSAGE);
		
	}

	/**
	 * Same position-cycled XOR scheme as the panel's decode, but with its own five keys.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
