package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Takes an archived response file out of the archive: forgets it in the index and deletes the
 * archived copy.
 */
public class ArchiveJob implements Runnable {

	private static final Logger logger = Logger.getLogger(ArchiveJob.class);

	private final File source;
	private final File resultDirectory;
	private final ArchiveIndex index;

	public ArchiveJob(File source, File resultDirectory, ArchiveIndex index) {
		this.source = source;
		this.resultDirectory = resultDirectory;
		this.index = index;
	}

	public String getFileName() {
		return source.getName();
	}

	public void run() {
		File result = new File(resultDirectory, index.unregister(source));
		if (!result.delete()) {
			logger.warn("Cannot delete " + result);
		}
	}
}
