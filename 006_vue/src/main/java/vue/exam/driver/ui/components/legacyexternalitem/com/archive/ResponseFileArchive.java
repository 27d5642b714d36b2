package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;

import vue.exam.core.FileDecryptor;
import vue.exam.core.script.api.Installation;

/**
 * Keeps copies of the response files of the temporary directory in the result directory, in the
 * background: encrypted with the delivery's password when there is one, and listed in the
 * archive index.
 */
public class ResponseFileArchive {

	private final Installation installation;
	private final ArchiveIndex index;
	private final ArchiveExecutor executor;
	private final FileDecryptor transformer;
	private final String password;
	private final String encryptionKey;

	public ResponseFileArchive(Installation installation, ArchiveIndex index, ArchiveExecutor executor,
			FileDecryptor transformer, String password, String encryptionKey) {
		this.installation = installation;
		this.index = index;
		this.executor = executor;
		this.transformer = transformer;
		this.password = password;
		this.encryptionKey = encryptionKey;
	}

	/**
	 * Archives a response file of the temporary directory.
	 *
	 * @param folder not used: the result directory holds every archived copy
	 * @param type the type of the file, kept in the index
	 */
	public void store(String fileName, String folder, String type) {
		executor.submitTask(new ArchiveFileTask(fileName, installation, password, index, type, encryptionKey,
				transformer));
	}

	/**
	 * Takes a response file out of the archive; one still waiting to be archived is not archived.
	 */
	public void remove(String fileName) {
		executor.submitJob(new ArchiveJob(new File(installation.getTempDirectory(), fileName),
				installation.getResultDirectory(), index));
	}
}
