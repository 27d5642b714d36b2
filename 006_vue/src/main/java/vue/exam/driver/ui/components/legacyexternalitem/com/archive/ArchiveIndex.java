/*
 * Keeps a persistent map from a source file's name to a serialized ArchiveRecord holding the
 * result file, cipher and checksum. The map is stored as a Java properties file in the
 * installation's temp directory. It is read once at construction, or deleted when clean is
 * requested, and each register or unregister rewrites the file in full. Public methods synchronize
 * on the index, so tasks on other threads see one consistent map. Lookups parse the stored value
 * back into an ArchiveRecord on every call.
 */
package vue.exam.driver.ui.components.legacyexternalitem.com.archive;

import com.dorlera.util.Validator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import vue.exam.core.script.api.Installation;
import vue.exam.driver.info.ExamInformation;

public class ArchiveIndex {

    private static final Logger logger = Logger.getLogger(ArchiveIndex.class);
    private static final String DEFAULT_FILE_NAME;

    private final Properties properties;
    private final File file;

    private static final String[] STRINGS;

    static {
        DEFAULT_FILE_NAME = decode("");
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            STRINGS[position] = decode(encoded[position]);
        }
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }

    public ArchiveIndex(Installation install, ExamInformation info) {
        this(install, info, false);
    }

    public ArchiveIndex(Installation install, ExamInformation info, boolean clean) {
        Validator.notNull(STRINGS[4], install);
        Validator.notNull(STRINGS[5], info);

        String fileName = null;
        File tempDir = install.getTempDirectory();
        // A sequence number below 1 uses the bare default name. Otherwise the number is prefixed:
        // sequence 3 gives "3" followed by the default name, so each sequence number gets its own
        // index file.
        int st = info.getSequenceNumber();
        if (st < 1) {
            fileName = DEFAULT_FILE_NAME;
        }
        else {
            fileName = st + "" + DEFAULT_FILE_NAME;
        }

        file = new File(tempDir, fileName);
        properties = new Properties();
        // With clean, the old file is removed and the index starts empty. The file appears again
        // only when a later save writes it.
        if (clean) {
            file.delete();
        }
        else {
            load();
        }
    }

    public synchronized void deleteFile() {
        if (!file.delete()) {
            logger.warn(String.format(STRINGS[0], file.getPath()));
        }
    }

    /**
     * Returns null when the name has no entry, which ArchiveFileTask takes as not yet produced.
     */
    public synchronized String getFileName(File source) {
        Validator.notNull(STRINGS[1], source);

        String value = null;
        String sourceName = source.getName();
        String archiveValue = properties.getProperty(sourceName);

        if (archiveValue != null) {
            ArchiveRecord record = new ArchiveRecord(archiveValue);
            value = record.getFileName();
        }

        return value;
    }

    /**
     * The stored value, which is null when the name is unknown, is passed to ArchiveRecord
     * together with the source.
     */
    public synchronized String getEntryPath(File source) {
        String entryValue = properties.getProperty(source.getName());
        ArchiveRecord record = new ArchiveRecord(source, entryValue);
        return record.getPath();
    }

    public synchronized List<EnumMap<RecordInfoKeys, String>> listRecords() {
        // Builds one info map per entry. The order follows the Properties key enumeration, a hash
        // table that does not keep insertion order.
        List<EnumMap<RecordInfoKeys, String>> list = new ArrayList<EnumMap<RecordInfoKeys, String>>(properties.size());
        Enumeration<?> propKeys = properties.keys();
        while (propKeys.hasMoreElements()) {
            String proKey = (String)propKeys.nextElement();
            String propVal = properties.getProperty(proKey);
            ArchiveRecord record = new ArchiveRecord(proKey, propVal);
            EnumMap<RecordInfoKeys, String> infoMap = record.toInfoMap();
            list.add(infoMap);
        }

        return list;
    }

    public synchronized String getEntryChecksum(File source) {
        String entryCheckSum = properties.getProperty(source.getName());
        ArchiveRecord record = new ArchiveRecord(source, entryCheckSum);
        return record.getChecksum();
    }

    private void load() {
        FileInputStream fis = null;
        try {
            if (!file.exists()) {
                // A missing file is created empty, so a first run loads an empty map and the file
                // exists from then on.
                file.createNewFile();
            }
            fis = new FileInputStream(file);
            properties.load(fis);
            fis.close();
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException ignore) {
                    // ignore
                }
            }
        }
    }

    public synchronized void register(File source, File result, String cipher, String checksum) {
        Validator.notNull(STRINGS[3], source);
        Validator.notNull(STRINGS[8], result);
        Validator.notNull(STRINGS[7], cipher);
        Validator.notNull(STRINGS[6], checksum);

        // Only the checksum is normalized; for example, "AB12" is stored as "ab12".
        ArchiveRecord archiveRecord = new ArchiveRecord(result, cipher, checksum.toLowerCase());
        // Keyed by the source name alone, so registering the same name again replaces the old
        // record.
        properties.setProperty(source.getName(), archiveRecord.toPropertyValue());

        save();
    }

    public synchronized String unregister(File source) {
        Validator.notNull(STRINGS[3], source);

        String originName = source.getName();
        // The map is left unchanged when the name is missing, and the exception is thrown before
        // any save.
        String recordEntry = (String) properties.remove(originName);

        if (recordEntry == null) {
            String message = String.format(STRINGS[2], source.getPath());
            throw new IllegalArgumentException(message);
        }

        ArchiveRecord record = new ArchiveRecord(recordEntry);
        // If save throws here, the entry is already gone from memory while the file still holds
        // it.
        save();

        return record.getFileName();
    }

    private void save() {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            // The whole map is written on each change. With a null comment, store writes only its
            // own timestamp line above the entries.
            properties.store(writer, null);
            writer.flush();
            writer.close();
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException e) {}
            }
        }
    }

    public static boolean enabled;

}
