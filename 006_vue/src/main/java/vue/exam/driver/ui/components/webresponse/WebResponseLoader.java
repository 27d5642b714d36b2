package vue.exam.driver.ui.components.webresponse;

/**
 * Loads what a web response needs, when its page asks for it.
 */
public interface WebResponseLoader {

	void load();
}
