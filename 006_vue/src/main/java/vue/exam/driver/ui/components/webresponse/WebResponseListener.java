package vue.exam.driver.ui.components.webresponse;

import com.dorlera.webbrowser.listeners.WebBrowserListener;

import vue.exam.driver.ui.controller.windows.WindowController;

/**
 * Listens to the web browser of a web response and controls its window.
 */
public class WebResponseListener implements WebBrowserListener {

	private WindowController windowController;

	public void setWindowController(WindowController windowController) {
		this.windowController = windowController;
	}

	public WindowController getWindowController() {
		return windowController;
	}
}
