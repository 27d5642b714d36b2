package vue.exam.driver.ui.components.flashplayer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A call of a function of a player's movie, through the external interface of the Flash control:
 * the call is written as an {@code invoke} element with the arguments as strings, and the result
 * comes back as an XML value.
 *
 * @param <T> the type of the result
 */
public abstract class FlashRequest<T> {

	private final String function;
	private final Object[] arguments;

	/**
	 * @param function the name of the movie's function
	 * @param arguments the arguments, passed as their strings
	 */
	protected FlashRequest(String function, Object... arguments) {
		this.function = function;
		this.arguments = arguments;
	}

	/**
	 * Calls the function on the player's movie.
	 */
	T execute(FlashPlayer player) {
		StringBuilder invocation = new StringBuilder("<invoke name=\"").append(function)
				.append("\" returntype=\"xml\"><arguments>");
		for (Object argument : arguments) {
			invocation.append("<string>").append(StringEscapeUtils.escapeXml(String.valueOf(argument)))
					.append("</string>");
		}
		return readResult(player.callMethod(invocation.append("</arguments></invoke>").toString()));
	}

	/**
	 * @param result the XML value the movie returned, or {@code null}
	 * @return the result of the request
	 */
	protected abstract T readResult(String result);

	/**
	 * @return the text of an XML value: {@code null} for none, {@code "true"} or {@code "false"}
	 *         for a boolean, else the text of the element
	 */
	protected static String text(String result) {
		if (result == null || result.startsWith("<null") || result.startsWith("<undefined")) {
			return null;
		}
		if (result.startsWith("<true")) {
			return "true";
		}
		if (result.startsWith("<false")) {
			return "false";
		}
		return StringEscapeUtils.unescapeXml(result.replaceAll("<[^>]*>", ""));
	}
}
