// Stand-in for the native (COM) video player's control panel, which can't be had: an empty panel.
package com.dorlera.mediaplayer;

import javax.swing.JPanel;

public class MediaPlayerControlPanel extends JPanel {

	private static final long serialVersionUID = 1L;
}
