// Stand-in for the embedded native web browser's listener type, which can't be had.
package com.dorlera.webbrowser.listeners;

public interface WebBrowserListener {
}
