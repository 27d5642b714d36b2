// Stand-in for the embedded native web browser, which can't be had: a read-only JEditorPane
// that shows HTML pages.
package com.dorlera.webbrowser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;

import com.dorlera.webbrowser.listeners.WebBrowserListener;

public class WebBrowser extends JEditorPane {

	private static final long serialVersionUID = 1L;
	private final List<WebBrowserListener> listeners = new CopyOnWriteArrayList<WebBrowserListener>();

	public WebBrowser() {
		setEditable(false);
		setContentType("text/html");
	}

	public void addWebBrowserListener(WebBrowserListener listener) {
		listeners.add(listener);
	}
}
