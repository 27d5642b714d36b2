package vue.exam.driver.ui.components.webresponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import vue.exam.core.resource.ResourceContainer;

/**
 * Fetches a document of a web response, such as its printable form, from the address that names
 * it.
 */
public class WebResponseFetch {

	private final String address;
	private final Class<?> type;

	/**
	 * @param listener the listener of the web response's browser; fetching by address needs it not
	 * @param resources the resources of the delivery; fetching by address needs none of them
	 * @param address the URL of the document
	 * @param type the type of the document fetched: an {@link InputStream} of its content
	 */
	public WebResponseFetch(WebResponseListener listener, ResourceContainer resources, String address, Class<?> type) {
		if (!type.isAssignableFrom(InputStream.class)) {
			throw new IllegalArgumentException("A web response document is fetched as a stream, not as " + type.getName());
		}
		this.address = address;
		this.type = type;
	}

	/**
	 * @return the content of the document, or {@code null} when its web server has none
	 * @throws IOException the document cannot be reached
	 */
	public Object fetch() throws IOException {
		URLConnection connection = new URL(address).openConnection();
		if (connection instanceof HttpURLConnection
				&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return type.cast(connection.getInputStream());
	}
}
