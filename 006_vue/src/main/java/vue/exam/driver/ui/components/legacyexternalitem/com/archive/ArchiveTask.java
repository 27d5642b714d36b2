package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Archives a response file, giving the archived file.
 */
public interface ArchiveTask extends Callable<File> {

	/** @return the name of the response file archived */
	String getFileName();
}
