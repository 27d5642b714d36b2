package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * Reads the version of an installed control.
 */
interface VersionReader {

	/**
	 * @param controlId the class of the control
	 * @return its version, as the control tells it
	 * @throws ComJniException the control cannot be made
	 */
	String readVersion(String controlId) throws ComJniException;
}
