package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation that accepts all files.
 * </p>
 */
class AcceptAllFilter implements FileFilter
{
	
	@Override
	public boolean accept(File pathname)
	{
		return true;
	}
	
}
