/*
 * Receives scanner availability changes. ScanManager calls statusChanged with AVAILABLE or
 * UNAVAILABLE after each device list change.
 */
package vue.exam.driver.ui.components.scannedresponse;

public interface ScanStatusListener
{
	void statusChanged(ScannerStatus status);

	void statusCleared();
}
