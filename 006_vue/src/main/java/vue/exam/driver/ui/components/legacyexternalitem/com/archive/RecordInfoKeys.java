package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

/**
 * The parts of a record of the {@link ArchiveIndex}.
 */
public enum RecordInfoKeys {
	SOURCE, PATH, CIPHER, CHECKSUM
}
