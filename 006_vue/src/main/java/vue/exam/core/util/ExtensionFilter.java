/*
 * Accepts a file only when the lowercase extension that FileUtils.getExtension extracts equals,
 * ignoring case, one fixed extension string. That string is built once in the static initializer
 * by XOR-ing each char with a key picked from a cycle of five values by its index.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation that filters files by their extensions.
 * </p>
 */
public class ExtensionFilter implements FileFilter
{
	private static final String extension;
	
	// XOR-decodes the obfuscated extension literal
	static
	{
		final char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			final int key;
			// The key depends only on the position modulo 5, so index 0 uses 73, index 5 uses 73
			// again, and index 7 uses 112.
			switch (i % 5)
			{
				case 0:
					key = 73;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 71;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		extension = new String(chars).intern();
	}
	
	@Override
	public boolean accept(File pathname)
	{
		// A name with no usable extension gives null here, and equalsIgnoreCase(null) is false, so
		// such files are rejected.
		return extension.equalsIgnoreCase(FileUtils.getExtension(pathname));
	}
	
}
