/*
 * Extracts a zip archive into a directory. unzip opens the ZipFile, passes it to extractEntries,
 * and closes it in every case. extractEntries writes each entry with FileCopier after isWithin
 * confirms that the resolved path stays under the target directory. Checked exceptions are wrapped
 * in RuntimeException with messages from a string table that decode fills once.
 */
package vue.exam.core.util;

import com.dorlera.util.Validator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Zip/unzip file utility methods
 */
public final class ZipUtils
{
	private static final String[] strings;
	
	static
	{
		final String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			strings[i] = decode(encoded[i]);
		}
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		final char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 28;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	// private constructor to prevent instantiation
	private ZipUtils()
	{
	}
	
	private static boolean isWithin(File directory, File file) throws IOException
	{
		// Canonical paths resolve ".." segments and links before the comparison.
		final String base = directory.getCanonicalPath();
		final String path = file.getCanonicalPath();
		// A separator is appended so that a base of "/out" does not accept "/output/x".
		final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
	
	public static void unzip(File zipfile, File directory)
	{
		Validator.notNull(strings[4], directory);
		ZipFile zfile = null;
		try
		{
			zfile = new ZipFile(zipfile);
			ZipUtils.extractEntries(zfile, directory);
		} catch (ZipException ze)
		{
			// ZipException is caught before IOException because it is a subclass and would
			// otherwise be caught by the broader handler.
			throw new RuntimeException(strings[2] + zipfile.getName() + strings[3], ze);
		} catch (IOException ioe)
		{
			throw new RuntimeException(strings[1] + zipfile.getName() + strings[3], ioe);
		} finally
		{
			// Close failures are ignored so they do not replace an exception already thrown.
			if (zfile != null)
				try
				{
					zfile.close();
				} catch (IOException ioe)
				{
					// ignore this
				}
		}
	}
	
	public static void extractEntries(ZipFile zfile, File directory)
	{
		Enumeration<?> entries = null;
		ZipEntry entry = null;
		InputStream in = null;
		File outputFile = null;
		entries = zfile.entries();
		while (entries.hasMoreElements())
		{
			try
			{
				entry = (ZipEntry) entries.nextElement();
				in = zfile.getInputStream(entry);
				outputFile = new File(directory.getAbsolutePath() + File.separator + entry.getName());
				// An entry name such as "../x" that leads outside directory aborts the whole
				// extraction, and entries already written are kept.
				if (!ZipUtils.isWithin(directory, outputFile))
				{
					throw new ZipException(entry.getName());
				}
				
				if (entry.isDirectory())
				{
					outputFile.mkdirs();
					continue;
				}
				// Parent directories are created here because an archive may hold file entries
				// without separate directory entries.
				outputFile.getParentFile().mkdirs();
				outputFile.createNewFile();
				FileCopier.copyStreamToFile(in, outputFile);
			} catch (ZipException e)
			{
				// A failure on any entry throws at once, so the remaining entries are not
				// extracted.
				throw new RuntimeException(strings[2] + zfile.getName() + strings[3], e);
			} catch (IllegalStateException e)
			{
				throw new RuntimeException(strings[0] + zfile.getName() + strings[3], e);
			} catch (IOException e)
			{
				throw new RuntimeException(strings[1] + zfile.getName() + strings[3], e);
			}
		}
	}
	
}
