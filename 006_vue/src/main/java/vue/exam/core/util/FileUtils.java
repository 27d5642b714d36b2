/*
 * Static file helpers: extension parsing, where getExtension feeds stripExtension,
 * replaceExtension and ExtensionFilter; recursive file collection and deletion; temporary
 * directory creation; byte copying and writing; and renaming a file aside with a numeric suffix.
 * Error messages come from a string table that decode fills once in the static initializer, before
 * any method can run. renameToUnique lists sibling files through RegexFileFilter, takes the
 * highest numeric suffix among them, and renames the file to the next number.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.oro.text.perl.Perl5Util;

/**
 * File I/O methods.
 * </p>
 */
public final class FileUtils
{
	private static final Logger log = Logger.getLogger(FileUtils.class);
	/** Control flag read by FileCopier; never set. */
	static final boolean toggled = false;
	private static final String[] strings;
	
	static
	{
		final String[] encoded = { "", "", "", "", "", "", "", "", "" };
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
					key = 100;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	// private constructor to prevent instantiation
	private FileUtils()
	{
	}
	
	/**
	 * Delegates to renameToUnique, so calling it really moves the file; it returns false when that
	 * rename failed and null came back.
	 */
	public static boolean canRenameAside(File f)
	{
		final File renamed = FileUtils.renameToUnique(f);
		return renamed != null && renamed.getAbsolutePath().length() > 0;
	}
	
	public static File renameToUnique(File f)
	{
		// A null file is rejected with IllegalArgumentException before the file system is touched.
		if (f == null)
			throw new IllegalArgumentException(strings[6]);
		final String origName = f.getName();
		// The absolute file is used so that a bare relative name still has a parent directory to
		// list.
		final File parent = f.getAbsoluteFile().getParentFile();
		final int pos = origName.lastIndexOf("");
		final String delimiter = strings[7];
		int currentIndex = 1;
		final Perl5Util perl = new Perl5Util();
		
		final String regex;
		if (pos < 0) // no extension
		{
			regex = strings[8] + origName + delimiter + strings[4];
		} else
		{
			regex = strings[8] + origName.substring(0, pos) + delimiter + strings[5] + origName.substring(pos + 1) + strings[4];
		}
		
		// Only siblings whose names match the pattern built above are returned; their numeric
		// suffixes decide the next index.
		final File matches[] = parent.listFiles(new RegexFileFilter(perl, regex));
		for (File m : matches)
		{
			final String str = m.getName();
			final int d = str.lastIndexOf("");
			final int start = str.lastIndexOf("", d < 0 ? str.length() : d);
			final int end = d > 0 ? d : str.length();
			// currentIndex ends one above the highest suffix found, or stays 1 if there are no
			// matches; matches parsing to 1 and 3 give 4.
			final int index = Integer.parseInt(str.substring(start + 1, end));
			if (index >= currentIndex)
				currentIndex = index + 1;
		}
		
		final String newName;
		if (pos < 0)
			newName = origName + '_' + currentIndex;
		else
			newName = origName.substring(0, pos) + '_' + currentIndex + origName.substring(pos);
		final File renamed = new File(parent, newName);
		// A failed rename is reported by returning null, not by throwing.
		if (f.renameTo(renamed))
			return renamed;
		else
			return null;
	}
	
	/**
	 * Null or missing files are a no-op, and the result of delete is ignored.
	 */
	public static void deleteIfExists(File file)
	{
		if (file != null && file.exists())
			file.delete();
	}
	
	public static String getExtension(File file)
	{
		String ext = null;
		final String s = file.getName();
		final int i = s.lastIndexOf('.');
		
		// The bounds reject a leading dot, so ".profile" gives null, and a trailing dot, so
		// "name." gives null; "Photo.JPG" gives "jpg".
		if (i > 0 && i < s.length() - 1)
		{
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	
	public static String replaceExtension(String filename, String extension)
	{
		final String basename = FileUtils.stripExtension(filename);
		return basename + "" + extension;
	}
	
	public static String stripExtension(String filename)
	{
		final String extension = FileUtils.getExtension(new File(filename));
		if (extension == null)
			return filename;
		// Cuts the extension length plus one for the dot from the original name, so "a.b.TXT"
		// becomes "a.b" and the inner dot is kept.
		return filename.substring(0, filename.length() - extension.length() - 1);
	}
	
	public static void collectFiles(File dir, List<String> fileList)
	{
		// AcceptAllFilter makes every regular file under dir end up in the list.
		FileUtils.collectFiles(dir, fileList, new AcceptAllFilter());
	}
	
	/**
	 * Deletes a directory recursively.
	 */
	public static void deleteRecursively(File path) throws IOException
	{
		// Children are deleted first so each directory is empty when its own delete runs; the
		// first failed delete throws and stops the walk, leaving the remaining entries in place.
		if (path.isDirectory())
		{
			for (File child : path.listFiles())
			{
				FileUtils.deleteRecursively(child);
			}
		}
		if (!path.delete())
		{
			throw new FileNotFoundException(strings[0] + path);
		}
	}
	
	/**
	 * Creates a directory that can be guaranteed to be empty.
	 * 
	 * @return the created directory
	 * @throws IOException
	 */
	public static File createTempDir() throws IOException
	{
		// createTempFile reserves a unique name; the file is then deleted and recreated as a
		// directory, and each failing step throws IOException carrying the path.
		final File baseDir = File.createTempFile(strings[2], Long.toString(System.nanoTime()));
		if (!baseDir.delete())
		{
			throw new IOException(strings[3] + baseDir.getAbsolutePath());
		}
		if (!baseDir.mkdir())
		{
			throw new IOException(strings[1] + baseDir.getAbsolutePath());
		}
		return baseDir;
	}
	
	/**
	 * Copies the specified input file to the specified output file.
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @throws IOException if the input cannot be read or the output cannot be written
	 */
	public static void copyFile(File inputFile, File outputFile) throws IOException
	{
		InputStream instream = null;
		OutputStream outstream = null;
		try
		{
			// get the input stream of inputFile.
			instream = new FileInputStream(inputFile);
			// get the output stream from the outputFile file.
			outstream = new FileOutputStream(outputFile);
			// copy the bytes.
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; the output file is truncated
			// on open, so the copy replaces its contents.
			while ((length = instream.read(buffer)) > 0)
				outstream.write(buffer, 0, length);
		} catch (IOException ioe)
		{
			// The error is logged and rethrown unchanged, and the finally block closes the two
			// streams separately so a failed input close does not skip the output close.
			log.error(ioe.getMessage(), ioe);
			throw ioe;
		} finally
		{
			// close all the streams to avoid I/O Exception.
			if (instream != null)
			{
				try
				{
					instream.close();
				} catch (Exception e)
				{
					log.debug(e.getMessage());
				}
			}
			if (outstream != null)
			{
				try
				{
					outstream.close();
				} catch (Exception e)
				{
					log.debug(e.getMessage());
				}
			}
		}
	}
	
	public static void writeBytes(byte[] b, File file) throws IOException
	{
		FileOutputStream fos = null;
		try
		{
			// Opening the stream truncates an existing file, so the bytes replace its contents
			// rather than being appended.
			fos = new FileOutputStream(file);
			fos.write(b);
			fos.flush();
		} catch (IOException e)
		{
			log.error(e.getMessage(), e);
			throw e;
		} finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				} catch (Exception e)
				{
					log.debug(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Collect files from a directory and its subdirectories and filter out
	 * unwanted files
	 * 
	 * @param dir
	 * @param fileList
	 * @param fileFilter
	 */
	public static void collectFiles(File dir, List<String> fileList, FileFilter fileFilter)
	{
		// The same method serves both directories and files, recursing on each child; accepted
		// paths are appended to the caller's list without clearing it, and their order follows
		// dir.list.
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				FileUtils.collectFiles(new File(dir, children[i]), fileList, fileFilter);
			}
		}
		if (dir.isFile())
		{
			if (fileFilter.accept(dir))
				fileList.add(dir.getPath());
		}
	}
	
}
