/*
 * Keeps one archive-index entry (source name, archived path, cipher and checksum) as a single
 * property value path|cipher|checksum, parsed by the string constructors and rebuilt by
 * toPropertyValue.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import java.io.File;
import java.util.EnumMap;
import java.util.regex.Pattern;

/**
 * A record of the {@link ArchiveIndex}: the archived file of a response file, the cipher it was
 * archived with and its checksum, kept as one property value.
 */
class ArchiveRecord {

	private static final String SEPARATOR = "|";

	private final String source;
	private final String path;
	private final String cipher;
	private final String checksum;

	/**
	 * A record built from an archived file has no source name, so toInfoMap maps SOURCE to null.
	 */
	ArchiveRecord(File result, String cipher, String checksum) {
		this.source = null;
		this.path = result.getPath();
		this.cipher = cipher;
		this.checksum = checksum;
	}

	ArchiveRecord(String source, String propertyValue) {
		// Pattern.quote is needed because | means alternation in a regex; the limit of 3 keeps
		// later separators in the checksum, so "p|c|x|y" gives checksum "x|y"; a null value yields
		// three nulls, and fewer than two separators throws ArrayIndexOutOfBoundsException.
		String[] parts = propertyValue == null ? new String[3] : propertyValue.split(Pattern.quote(SEPARATOR), 3);
		this.source = source;
		this.path = parts[0];
		this.cipher = parts[1];
		this.checksum = parts[2];
	}

	ArchiveRecord(File source, String propertyValue) {
		this(source.getName(), propertyValue);
	}

	ArchiveRecord(String propertyValue) {
		this((String) null, propertyValue);
	}

	String getFileName() {
		return path == null ? null : new File(path).getName();
	}

	String getPath() {
		return path;
	}

	String getChecksum() {
		return checksum;
	}

	String toPropertyValue() {
		return path + SEPARATOR + cipher + SEPARATOR + checksum;
	}

	EnumMap<RecordInfoKeys, String> toInfoMap() {
		EnumMap<RecordInfoKeys, String> map = new EnumMap<RecordInfoKeys, String>(RecordInfoKeys.class);
		map.put(RecordInfoKeys.SOURCE, source);
		map.put(RecordInfoKeys.PATH, path);
		map.put(RecordInfoKeys.CIPHER, cipher);
		map.put(RecordInfoKeys.CHECKSUM, checksum);
		return map;
	}
}
