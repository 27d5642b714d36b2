// Stand-in for the native (COM) video player's video size modes, which can't be had.
package com.dorlera.mediaplayer.comadapter.enums;

public enum VideoSizeMode {
	FIT, ORIGINAL
}
