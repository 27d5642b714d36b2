package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a response file that its item may still be writing.
 */
class ProtectedFileInputStream extends FileInputStream {

	ProtectedFileInputStream(File file) throws FileNotFoundException {
		super(file);
	}
}
