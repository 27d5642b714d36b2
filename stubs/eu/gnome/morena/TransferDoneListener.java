// Stand-in for the scanner SDK's transfer callback, which can't be had.
package eu.gnome.morena;

import java.io.File;

public interface TransferDoneListener {

	void transferDone(File scannedFile);

	void transferFailed(int severity, String description);
}
