/*
 * Assembles a StartupFile with a user-information section, a data section and a menu section,
 * taking values either from the merged USER, DELIVERY, EXAM and TEST_CENTER values of a Profile or
 * from the sections of an exam result file read from disk. Each source has its own lookup map from
 * a source key to a pair of startup record name and target section name, and the pair's right
 * value decides which section receives the value. Both builders then append numbered menu records
 * and the same fixed set of data records through AddDummyFields before putting the sections into
 * the file in user, data, menu order. Every section name, record name and constant comes from the
 * strings table filled in the static block, and makeStartupFileOnDiskFromXO writes the built file
 * to a temp file.
 */
package vue.exam.driver.init;

import com.dorlera.exam.xfile.ExamResultFile;
import com.dorlera.exam.xfile.StartupFile;
import com.dorlera.security.HazeOutputStream;
import com.dorlera.util.Pair;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileRecord;
import com.dorlera.xfile.ExchangeFileSection;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.ui.profile.Profile;

/*
* Builds a startup file either from a profile or from an exam result file
*/
public final class StartupFileBuilder
{
	/**
	 * Menu records carry this value in field 6. Static field initializers and static blocks run in
	 * textual order, so this empty initializer runs first and the static block below then replaces
	 * it; moving this declaration below that block would reset it to empty.
	 */
	private static String FAKE_GUID = "";


	/**
	 * Private so the class is used only through its static builders.
	 */
	private StartupFileBuilder ()
	{ // nothing required
	}

	/**
	 * Builds the file in memory without writing to disk; the first menu record is always present,
	 * and each entry of extrasContent adds one more, so an empty list leaves a single menu record.
	 */
	public static StartupFile makeStartupFileFromProfile(Profile profile,
														 String dbDirectory,
														 File logo,
														 String timeZone,
														 File openDocuments,
														 List<String> extrasContent,
														 String productCode) throws IOException
	{
		// Keyed by enum toString(), while profileData below is keyed by the enum constants, so the
		// loop converts each key before lookup.
		final Map<String, Pair<String, String>> profileMap = getProfileMap();

		// A key present in more than one section keeps the value from the last putAll, so
		// TEST_CENTER overrides EXAM, EXAM overrides DELIVERY and DELIVERY overrides USER.
		Map<Enum<?>, String> profileData = new HashMap<Enum<?>, String>();
		profileData.putAll(profile.getSectionValues(Profile.ProfileSection.USER));
		profileData.putAll(profile.getSectionValues(Profile.ProfileSection.DELIVERY));
		profileData.putAll(profile.getSectionValues(Profile.ProfileSection.EXAM));
		profileData.putAll(profile.getSectionValues(Profile.ProfileSection.TEST_CENTER));

		StartupFile startupFile = new StartupFile(strings[49]);

		ExchangeFileSection userInformation = new ExchangeFileSection(startupFile, strings[48], null, null);
		ExchangeFileSection dataSection = new ExchangeFileSection(startupFile, strings[18], null, null);
		// Only the menu section is given strings[47] and StartupFile.DEF_FIELDS; the user and data
		// sections get null for both.
		ExchangeFileSection menuItem = new ExchangeFileSection(startupFile, strings[50], strings[47], StartupFile.DEF_FIELDS);

		// A profile without a series code gets an empty string, so field 5 of each menu record is
		// not null.
		String serieCode = profileData.get(Profile.ExamField.SERIES_CODE);
		if (serieCode == null)
			serieCode = "";
		// Both the record key and field 4 carry the running counter: the first record is "1", and
		// two extras become "2" and "3".
		int counter = 1;
		menuItem.appendRecord(Integer.toString(counter),
				new String[] { openDocuments.getAbsolutePath(), timeZone, timeZone, "", Integer.toString(counter), serieCode, FAKE_GUID, "", "" });

		for (String extra : extrasContent)
		{
			counter++;
			menuItem.appendRecord(Integer.toString(counter),
					new String[] { extra, "", "", "", Integer.toString(counter), serieCode, FAKE_GUID, "", "" });
		}

		// HashMap key order is unspecified, so records inside the user and data sections may come
		// out in a different order between runs; keys with no profileMap entry are skipped.
		for (Enum<?> f : profileData.keySet())
		{
			Pair<String, String> profileInfo = profileMap.get(f.toString());
			if (profileInfo != null)
			{
				// Comparison is by reference; it matches because the pair values and these entries
				// both come from the strings array, whose entries xorToString interns.
				if (profileInfo.getRight() == strings[48])
					userInformation.appendRecord(profileInfo.getLeft().toString(), profileData.get(f));
				else if (profileInfo.getRight() == strings[18])
					dataSection.appendRecord(profileInfo.getLeft().toString(), profileData.get(f));
			}
		}

		// Runs after the mapped records are added, so the strings[26] check inside AddDummyFields
		// sees a POOLED_BREAK_TIME_REMAINING value already copied from the profile and leaves it
		// in place.
		AddDummyFields(dbDirectory, logo, timeZone, userInformation, dataSection, openDocuments, false, productCode);

		startupFile.putSection(userInformation);
		startupFile.putSection(dataSection);
		startupFile.putSection(menuItem);

		return startupFile;
	}

	/**
	 * Appends the records every startup file gets, most with an empty or constant value and the
	 * rest built from the arguments; openDocuments must have a parent directory, because its
	 * getParent() result goes straight into AddSlashesToPath, which calls replace on it.
	 */
	private static void AddDummyFields(String sessionName, File openDocuments, String dbDirectory, ExchangeFileSection userInformation, ExchangeFileSection dataSection, File logo, boolean isTestMode, String productCode) throws IOException
	{
		userInformation.appendRecord(strings[23], "");
		dataSection.appendRecord(strings[28], "");
		dataSection.appendRecord(strings[38], "");
		dataSection.appendRecord(strings[20], "");
		dataSection.appendRecord(strings[29], strings[37]);
		dataSection.appendRecord(strings[17], "");
		dataSection.appendRecord(strings[39], strings[4]);
		dataSection.appendRecord(strings[36], dbDirectory);
		dataSection.appendRecord(strings[43], productCode + strings[21]);
		dataSection.appendRecord(strings[35], AddSlashesToPath(logo.getAbsolutePath()));
		dataSection.appendRecord(strings[2], sessionName);

		// Only this record is guarded: its empty default is added only when no earlier step has
		// written a record of that name.
		AddSectionRecordDontOverwrite(dataSection, strings[26], "");
		dataSection.appendRecord(strings[13], strings[42]);
		dataSection.appendRecord(strings[24], "");
		dataSection.appendRecord(strings[14], strings[12]);
		dataSection.appendRecord(strings[40], AddSlashesToPath(openDocuments.getParent()));
		dataSection.appendRecord(strings[22], strings[18]);
		dataSection.appendRecord(strings[1], dbDirectory);
		dataSection.appendRecord(strings[34], strings[5]);
		dataSection.appendRecord(strings[0], strings[15]);
		dataSection.appendRecord(strings[27], AddSlashesToPath(openDocuments.getParent()));
		dataSection.appendRecord(strings[30], AddSlashesToPath(openDocuments.getParent()));
		dataSection.appendRecord(strings[6], strings[16]);
		dataSection.appendRecord(strings[25], "");
		dataSection.appendRecord(strings[44], "");
		dataSection.appendRecord(strings[19], AddSlashesToPath(openDocuments.getParent()));
		// The same system property feeds two records: this one as read, and strings[31] below with
		// strings[11] appended before the path is rewritten.
		dataSection.appendRecord(strings[41], AddSlashesToPath(System.getProperty(strings[9])));
		dataSection.appendRecord(strings[7], "");
		dataSection.appendRecord(strings[8], strings[10]);
		// Stored as "true" or "false"; the profile builder always passes false here.
		dataSection.appendRecord(strings[3], Boolean.toString(isTestMode));
		dataSection.appendRecord(strings[31], AddSlashesToPath(System.getProperty(strings[9]) + strings[11]));
		dataSection.appendRecord(strings[32], AddSlashesToPath(openDocuments.getParent()));
		dataSection.appendRecord(strings[33], AddSlashesToPath(openDocuments.getName()));
	}

	/**
	 * Appends only when getRecord finds no record with that name, so an existing value is never
	 * replaced.
	 */
	private static void AddSectionRecordDontOverwrite(ExchangeFileSection dataSection, String recordName, String recordValue) throws ExchangeFileException
	{
		if (dataSection.getRecord(recordName) == null)
			dataSection.appendRecord(recordName, recordValue);
	}

	/**
	 * Builds the file from the result file, writes it to a new temp file and returns that file's
	 * absolute path; the file is deleted when the JVM exits, so the caller must use it before
	 * then.
	 */
	public static String makeStartupFileOnDiskFromXO(File openDocuments,
									   String sessionName,
									   String dbDirectory,
									   File logo,
                                       List<String> extrasContent,
									   boolean isTestMode,
									   String productCode) throws IOException
	{
		StartupFile startupFile = makeStartupFileFromXO(openDocuments, sessionName, dbDirectory, logo, extrasContent, isTestMode, productCode);

		// Created in the default temp directory with strings[46] as prefix and strings[45] as
		// suffix.
		File tempFile = File.createTempFile(strings[46], strings[45]);
		tempFile.deleteOnExit();

		BufferedWriter writer = null;
		try
		{
			// Text from startupFile.write is encoded with the platform default charset and passes
			// through HazeOutputStream before buffering and the file stream.
			writer = new BufferedWriter(new OutputStreamWriter(new HazeOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)))));
			startupFile.write(writer);
			writer.flush();
			writer.close();
		}
		finally
		{
			// Runs on every path; closing an already closed BufferedWriter does nothing, and any
			// exception here is discarded so it cannot replace one thrown in the try block.
			try
			{
				if (writer != null)
					writer.close();
			}
			catch (Exception e) {  }
		}

		return tempFile.getAbsolutePath();
	}



	/// <summary>
	/// Builds a startup file from the sections of an exam result file.
	/// </summary>
	public static StartupFile makeStartupFileFromXO(File openDocuments,
									   String sessionName,
									   String dbDirectory,
									   File logo,
                                       List<String> extrasContent,
									   boolean isTestMode,
									   String productCode) throws IOException
	{
		StartupFile startupFile = new StartupFile(strings[49]);

		ExchangeFileSection userInformation = new ExchangeFileSection(startupFile, strings[48], null, null);
		ExchangeFileSection dataSection = new ExchangeFileSection(startupFile, strings[18], null, null);
		ExchangeFileSection menuItem = new ExchangeFileSection(startupFile, strings[50], strings[47], StartupFile.DEF_FIELDS);
		// The result file is named after the document's file name and read from openDocuments
		// itself, so openDocuments must be a readable exam result file.
		ExamResultFile resultFile = new ExamResultFile(openDocuments.getName());
		resultFile.read(openDocuments);

		final Map<String, Pair<String, String>> xoFileMap = getXOFileMap();

		// The candidate, registration and menu lookups use the same names (strings[48],
		// strings[18], strings[50]) as the startup file's user, data and menu sections.
		ExchangeFileSection ids = resultFile.getSection(strings[75]);
		ExchangeFileSection candidate = resultFile.getSection(strings[48]);
		ExchangeFileSection registration = resultFile.getSection(strings[18]);
		ExchangeFileSection menuSection = resultFile.getSection(strings[50]);

		// ids is copied first, then candidate, then registration, so records reach each target
		// section in that order.
		AddSectionToStartupFile(userInformation, dataSection, xoFileMap, ids);
		AddSectionToStartupFile(userInformation, dataSection, xoFileMap, candidate);
		AddSectionToStartupFile(userInformation, dataSection, xoFileMap, registration);

		// The series code is read from field 5 of the result file's first menu record, the same
		// position this builder writes serieCode into.
		ExchangeFileRecord rec = menuSection.getRecord(0);
		String serieCode = rec.getField(5);

		if(serieCode == null)
			serieCode = "";

		int counter = 1;
		String openFileMenuCaption = "";
		String refreshParentMenuCaption = "";
		menuItem.appendRecord(Integer.toString(counter),
				new String[] { logo.getAbsolutePath(), dbDirectory, dbDirectory, "", Integer.toString(counter), serieCode, FAKE_GUID, "", "" });

		for (String extra : extrasContent)
		{
			counter++;
			menuItem.appendRecord(Integer.toString(counter),
					new String[] { extra, "", "", "", Integer.toString(counter), serieCode, FAKE_GUID, "", "" });
		}

		AddDummyFields(sessionName, openDocuments, dbDirectory, userInformation, dataSection, logo, isTestMode, productCode);

		startupFile.putSection(userInformation);
		startupFile.putSection(dataSection);
		startupFile.putSection(menuItem);

		return startupFile;
	}

	/**
	 * Copies field 0 of each record in section whose name is a key in map, renames it to the
	 * pair's left value and routes it by the pair's right value; records without a map entry are
	 * ignored.
	 */
	private static void AddSectionToStartupFile(ExchangeFileSection userInformation, ExchangeFileSection dataSection, final Map<String, Pair<String, String>> map, ExchangeFileSection section) throws IOException
	{
		Iterator<ExchangeFileRecord> i = section.getRecords();
		while (i.hasNext())
		{
			ExchangeFileRecord r = i.next();
			Pair<String, String> pair = map.get(r.getName());

			if (pair != null)
			{
				if (pair.getRight() == strings[48])
					userInformation.appendRecord(pair.getLeft().toString(), r.getField(0));
				else if (pair.getRight() == strings[18])
					dataSection.appendRecord(pair.getLeft().toString(), r.getField(0));
			}
		}
	}

	/**
	 * Rewrites a path with String.replace, substituting strings[51]; each path taken from a File
	 * or a system property passes through here before it is stored.
	 */
	private static String AddSlashesToPath(String path)
	{
		return path.replace("", strings[51]);
	}

	/**
	 * Maps a result-file record name to a pair of startup record name and target section; most
	 * entries keep the name, while four rename it, for example strings[55] becomes strings[61].
	 */
	private static Map<String, Pair<String, String>> getXOFileMap()
	{
		Map<String, Pair<String, String>> map = new HashMap<String, Pair<String, String>>();

		map.put(strings[68], new Pair<String, String>(strings[68], strings[48]));
		map.put(strings[70], new Pair<String, String>(strings[70], strings[48]));
		map.put(strings[64], new Pair<String, String>(strings[64], strings[48]));
		map.put(strings[55], new Pair<String, String>(strings[61], strings[48]));
		map.put(strings[71], new Pair<String, String>(strings[67], strings[48]));
		map.put(strings[69], new Pair<String, String>(strings[72], strings[48]));
		map.put(strings[74], new Pair<String, String>(strings[74], strings[48]));
		map.put(strings[54], new Pair<String, String>(strings[54], strings[48]));
		map.put(strings[65], new Pair<String, String>(strings[53], strings[48]));
		map.put(strings[56], new Pair<String, String>(strings[56], strings[48]));

		map.put(strings[58], new Pair<String, String>(strings[58], strings[18]));
		map.put(strings[66], new Pair<String, String>(strings[66], strings[18]));
		map.put(strings[62], new Pair<String, String>(strings[62], strings[18]));
		map.put(strings[63], new Pair<String, String>(strings[63], strings[18]));
		map.put(strings[52], new Pair<String, String>(strings[52], strings[18]));
		map.put(strings[60], new Pair<String, String>(strings[60], strings[18]));
		map.put(strings[57], new Pair<String, String>(strings[57], strings[18]));
		map.put(strings[59], new Pair<String, String>(strings[59], strings[18]));
		map.put(strings[73], new Pair<String, String>(strings[73], strings[18]));

		return map;
	}

	/**
	 * Uses the same startup record names and target sections as getXOFileMap, so both builders
	 * write records under the same names; it adds only POOLED_BREAK_TIME_REMAINING, routed to
	 * strings[26].
	 */
	private static Map<String, Pair<String, String>> getProfileMap()
	{
		Map<String, Pair<String, String>> profileMap = new HashMap<String, Pair<String, String>>();

		profileMap.put(Profile.UserField.FIRST_NAME.toString(), new Pair<String, String>(strings[68], strings[48]));
		profileMap.put(Profile.UserField.LAST_NAME.toString(), new Pair<String, String>(strings[70], strings[48]));
		profileMap.put(Profile.UserField.SALUTATION.toString(), new Pair<String, String>(strings[64], strings[48]));
		profileMap.put(Profile.UserField.ADDRESS_LINE_1.toString(), new Pair<String, String>(strings[61], strings[48]));
		profileMap.put(Profile.UserField.ADDRESS_LINE_2.toString(), new Pair<String, String>(strings[67], strings[48]));
		profileMap.put(Profile.UserField.ADDRESS_LINE_3.toString(), new Pair<String, String>(strings[72], strings[48]));
		profileMap.put(Profile.UserField.CITY.toString(), new Pair<String, String>(strings[74], strings[48]));
		profileMap.put(Profile.UserField.STATE.toString(), new Pair<String, String>(strings[54], strings[48]));
		profileMap.put(Profile.UserField.COUNTRY.toString(), new Pair<String, String>(strings[53], strings[48]));
		profileMap.put(Profile.UserField.POSTAL_CODE.toString(), new Pair<String, String>(strings[56], strings[48]));

		profileMap.put(Profile.UserField.CANDIDATE_PRIMARY_ID.toString(), new Pair<String, String>(strings[58], strings[18]));
		profileMap.put(Profile.UserField.CANDIDATE_SECONDARY_ID.toString(), new Pair<String, String>(strings[66], strings[18]));
		profileMap.put(Profile.DeliveryField.CLIENT_REGISTRATION_ID.toString(), new Pair<String, String>(strings[62], strings[18]));
		profileMap.put(Profile.DeliveryField.REGISTRATION_ID.toString(), new Pair<String, String>(strings[63], strings[18]));
		profileMap.put(Profile.DeliveryField.POOLED_BREAK_TIME_REMAINING.toString(), new Pair<String, String>(strings[26], strings[18]));
		profileMap.put(Profile.ExamField.CLIENT_ID.toString(), new Pair<String, String>(strings[52], strings[18]));
		profileMap.put(Profile.ExamField.CLIENT_NAME.toString(), new Pair<String, String>(strings[60], strings[18]));
		profileMap.put(Profile.ExamField.SCORE_REPORT_NUMBER.toString(), new Pair<String, String>(strings[57], strings[18]));
		profileMap.put(Profile.ExamField.SERIES_CODE.toString(), new Pair<String, String>(strings[59], strings[18]));
		profileMap.put(Profile.TestCenterField.TEST_CENTER_ID.toString(), new Pair<String, String>(strings[73], strings[18]));

		return profileMap;
	}

/**
 * Filled once in the static block; each section name, record name and constant used by the
 * builders is an index into it.
 */
private final static String[] strings;
	static
	{
		// 76 slots, indices 0 to 75; strings[75], used for the ids section lookup, is the highest
		// index read.
		String[] decobfStrings =	new String[76];
		decobfStrings[0] = xorToString(xorToChars(""));
		decobfStrings[1] = xorToString(xorToChars(""));
		decobfStrings[2] = xorToString(xorToChars(""));
		decobfStrings[3] = xorToString(xorToChars(""));
		decobfStrings[4] = xorToString(xorToChars(""));
		decobfStrings[5] = xorToString(xorToChars(""));
		decobfStrings[6] = xorToString(xorToChars(""));
		decobfStrings[7] = xorToString(xorToChars(""));
		decobfStrings[8] = xorToString(xorToChars(""));
		decobfStrings[9] = xorToString(xorToChars(""));
		decobfStrings[10] = xorToString(xorToChars(""));
		decobfStrings[11] = xorToString(xorToChars(""));
		decobfStrings[12] = xorToString(xorToChars(""));
		decobfStrings[13] = xorToString(xorToChars(""));
		decobfStrings[14] = xorToString(xorToChars(""));
		decobfStrings[15] = xorToString(xorToChars(""));
		decobfStrings[16] = xorToString(xorToChars(""));
		decobfStrings[17] = xorToString(xorToChars(""));
		decobfStrings[18] = xorToString(xorToChars(""));
		decobfStrings[19] = xorToString(xorToChars(""));
		decobfStrings[20] = xorToString(xorToChars(""));
		decobfStrings[21] = xorToString(xorToChars(""));
		decobfStrings[22] = xorToString(xorToChars(""));
		decobfStrings[23] = xorToString(xorToChars(""));
		decobfStrings[24] = xorToString(xorToChars(""));
		decobfStrings[25] = xorToString(xorToChars(""));
		decobfStrings[26] = xorToString(xorToChars(""));
		decobfStrings[27] = xorToString(xorToChars(""));
		decobfStrings[28] = xorToString(xorToChars(""));
		decobfStrings[29] = xorToString(xorToChars(""));
		decobfStrings[30] = xorToString(xorToChars(""));
		decobfStrings[31] = xorToString(xorToChars(""));
		decobfStrings[32] = xorToString(xorToChars(""));
		decobfStrings[33] = xorToString(xorToChars(""));
		decobfStrings[34] = xorToString(xorToChars(""));
		decobfStrings[35] = xorToString(xorToChars(""));
		decobfStrings[36] = xorToString(xorToChars(""));
		decobfStrings[37] = xorToString(xorToChars(""));
		decobfStrings[38] = xorToString(xorToChars(""));
		decobfStrings[39] = xorToString(xorToChars(""));
		decobfStrings[40] = xorToString(xorToChars(""));
		decobfStrings[41] = xorToString(xorToChars(""));
		decobfStrings[42] = xorToString(xorToChars(""));
		decobfStrings[43] = xorToString(xorToChars(""));
		decobfStrings[44] = xorToString(xorToChars(""));
		decobfStrings[45] = xorToString(xorToChars(""));
		decobfStrings[46] = xorToString(xorToChars(""));
		decobfStrings[47] = xorToString(xorToChars(""));
		decobfStrings[48] = xorToString(xorToChars(""));
		decobfStrings[49] = xorToString(xorToChars(""));
		decobfStrings[50] = xorToString(xorToChars(""));
		decobfStrings[51] = xorToString(xorToChars(""));
		decobfStrings[52] = xorToString(xorToChars(""));
		decobfStrings[53] = xorToString(xorToChars(""));
		decobfStrings[54] = xorToString(xorToChars(""));
		decobfStrings[55] = xorToString(xorToChars(""));
		decobfStrings[56] = xorToString(xorToChars(""));
		decobfStrings[57] = xorToString(xorToChars(""));
		decobfStrings[58] = xorToString(xorToChars(""));
		decobfStrings[59] = xorToString(xorToChars(""));
		decobfStrings[60] = xorToString(xorToChars(""));
		decobfStrings[61] = xorToString(xorToChars(""));
		decobfStrings[62] = xorToString(xorToChars(""));
		decobfStrings[63] = xorToString(xorToChars(""));
		decobfStrings[64] = xorToString(xorToChars(""));
		decobfStrings[65] = xorToString(xorToChars(""));
		decobfStrings[66] = xorToString(xorToChars(""));
		decobfStrings[67] = xorToString(xorToChars(""));
		decobfStrings[68] = xorToString(xorToChars(""));
		decobfStrings[69] = xorToString(xorToChars(""));
		decobfStrings[70] = xorToString(xorToChars(""));
		decobfStrings[71] = xorToString(xorToChars(""));
		decobfStrings[72] = xorToString(xorToChars(""));
		decobfStrings[73] = xorToString(xorToChars(""));
		decobfStrings[74] = xorToString(xorToChars(""));
		decobfStrings[75] = xorToString(xorToChars(""));
		strings = decobfStrings;
		FAKE_GUID = xorToString(xorToChars(""));
	}

	/**
	 * Turns the stored text into a mutable array for xorToString; a single char is xored with 0x3a
	 * here and again with 0x72 there, so an 'A' (0x41) becomes 0x7b and then 0x09.
	 */
	private static char[] xorToChars(String string)
	{
		char[] chars = string.toCharArray();

		// a single-character string gets an extra xor on its only char
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x3a);

		return chars;
	}

	/**
	 * Xors each char with a key chosen by its position and returns
	 * the interned result.
	 **/
	private static String xorToString(char[] chars)
	{
		// The array is overwritten in place, and keys repeat every five positions: index 7 uses 7
		// % 5 = 2, key 0x5a. Xor is its own inverse, so applying the same key twice restores a
		// char.
		for(int i = 0, len = chars.length; i < len; i++)
		{
			int key = 0;
			switch(i % 5)
			{
				case 0: key = 0x72; break;
				case 1: key = 0x69; break;
				case 2: key = 0x5a; break;
				case 3: key = 0x1c; break;
				default: key = 0x3a;
			}
			chars[i] = (char)(chars[i]^key);
		}

		// Interning makes equal results share one object, which the == checks on section names in
		// the builders rely on.
		return new String(chars).intern();
	}
}
