package vue.exam.driver.ui.components.essay;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The text of an essay in its HTML form.
 */
public final class EssayHtml {

	private EssayHtml() {
	}

	/**
	 * @return the text of the HTML, without its tags and with its entities resolved
	 */
	public static String normalize(String html) {
		return StringEscapeUtils.unescapeHtml(html.replaceAll("<[^>]*>", ""));
	}
}
