// Stand-in for the embedded native web browser's sizing helper, which can't be had: it fits
// the dialog that holds the browser to the browser's preferred size within the screen.
package com.dorlera.webbrowser.listeners;

import java.awt.Dimension;

import javax.swing.JDialog;

import com.dorlera.webbrowser.WebBrowser;

public class WebBrowserSizeEventListener {

	private final WebBrowser browser;

	public WebBrowserSizeEventListener(WebBrowser browser) {
		this.browser = browser;
	}

	public void configure(JDialog dialog, int screenWidth, int screenHeight) {
		Dimension wanted = browser.getPreferredSize();
		dialog.setSize(Math.min(wanted.width, screenWidth), Math.min(wanted.height, screenHeight));
	}
}
