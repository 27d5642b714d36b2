// Stand-in for the scanner SDK's scanner device, which can't be had.
package eu.gnome.morena;

public interface Scanner extends Device {

	void setMode(int mode);

	void setResolution(int dpi);

	void setFrame(int left, int top, int width, int height);

	void startTransfer(boolean showUI, TransferDoneListener listener) throws Exception;
}
