/*
 * Forwards document-panel updates from the viewer to a PDFComponent, filtered by event type.
 * documentUpdated compares the type case-insensitively against decoded constants. One type
 * triggers refreshDocument followed by handleDocumentEvent with a decoded prefix plus the type.
 * Four other types only call handleDocumentEvent, and every other type is ignored.
 */
package vue.exam.driver.ui.components;

import org.galteza.pdf2.viewer2.DocumentPanelEvent;
import org.galteza.pdf2.viewer2.DocumentPanelListener;

class DocumentUpdateListener implements DocumentPanelListener
{
	final PDFComponent component;
	
	DocumentUpdateListener(PDFComponent c)
	{
		super();
		component = c;
	}
	
	public void documentUpdated(DocumentPanelEvent pEvent)
	{
		String eventType = pEvent.getType();

		if (decode("").equalsIgnoreCase(eventType))
		{
			component.refreshDocument();
			component.handleDocumentEvent(decode("")+eventType);
		}
		else if (decode("").equalsIgnoreCase(eventType)
				|| decode("").equalsIgnoreCase(eventType)
				|| decode("").equalsIgnoreCase(eventType)
				|| decode("").equalsIgnoreCase(eventType))

		{
			component.handleDocumentEvent(decode("")+eventType);
		}

	}
	
	/**
	 * Uses the same position-keyed XOR scheme as DocumentFontScanner.decode, with its own five
	 * keys.
	 */
	private static String decode(String pString) {
		char[] chars = pString.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
