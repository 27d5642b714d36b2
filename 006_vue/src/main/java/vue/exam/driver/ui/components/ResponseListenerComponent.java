package vue.exam.driver.ui.components;

/**
 * The controller of a plug-in response component, which the plug-in hands in: told of the
 * renderers of the responses.
 */
public interface ResponseListenerComponent {

	void addResponder(ResponseRenderer renderer);
}
