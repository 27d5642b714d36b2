package vue.exam.driver.ui.components.scannedresponse;

/**
 * Availability of the scanner; its name is the key of the status text shown
 * to the candidate.
 */
public enum ScannerStatus {
	AVAILABLE, UNAVAILABLE
}
