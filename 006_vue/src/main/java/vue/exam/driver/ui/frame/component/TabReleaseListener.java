/*
 * When the watched window closes, releases every tab of the panel and then unregisters itself from
 * that window.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import vue.exam.driver.ui.dialog.Tab;

class TabReleaseListener extends WindowAdapter
{
	final TabbedPanel panel;
	TabReleaseListener(TabbedPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public void windowClosed(WindowEvent event)
	{
		for(Tab content : panel.tabs)
		{
			content.release();
		}
		event.getWindow().removeWindowListener(this);
	}
}
