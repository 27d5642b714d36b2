/*
 * Implements WebResponseLoader by handing its work to a PdfPrintThread: load() builds a thread
 * with this loader and the first lookup string, starts it and returns at once. The listener and
 * resources given to the constructor are held in final package-private fields.
 */
package vue.exam.driver.ui.components;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.webresponse.WebResponseListener;
import vue.exam.driver.ui.components.webresponse.WebResponseLoader;

/**
 * Does its work on a separately started thread.
 */
public class BackgroundLoader implements WebResponseLoader {

	@Override
	public void load() {
		// Each call makes and starts a fresh thread; nothing here joins or tracks the threads it
		// starts.
		new PdfPrintThread(this, lookupStrings[0]).start();
	}

	final WebResponseListener listener;
	final ResourceContainer resources;

	public BackgroundLoader(WebResponseListener listener, ResourceContainer resources) {
		this.listener = listener;
		this.resources = resources;
	}

	static final org.apache.log4j.Category log = org.apache.log4j.Logger.getLogger(BackgroundLoader.class);

	private static final String[] lookupStrings = { "", };

	// Strings are XOR-encoded with a repeating five-character key.
	static {
		// Runs once when the class loads, so the array is rewritten before any load() call reads
		// entry 0; each entry is replaced by an interned, char-by-char transformed copy.
		String[] strArray = lookupStrings;
		int nLen_strArray = strArray.length;
		for (int nSl = 0; nSl < nLen_strArray; nSl++) {
			char[] charArray = (lookupStrings[nSl] = lookupStrings[nSl].intern()).toCharArray();
			for (int nK = 0; charArray.length > nK; nK++) {
				charArray[nK] = ((char) (charArray[nK] ^ "R,P+a".charAt(nK % "R,P+a".length())));
			}
			lookupStrings[nSl] = new String(charArray).intern();
		}
	}
}
