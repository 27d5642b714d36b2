package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.oro.text.perl.Perl5Util;

/**
 * FileFilter implementation that uses regular expressions to determine whether a file should be accepted or not.
 * </p>
 */
final class RegexFileFilter implements FileFilter
{
	final Perl5Util perl;
	final String regex;
	
	RegexFileFilter(Perl5Util perl, String regex)
	{
		this.perl = perl;
		this.regex = regex;
	}
	
	@Override
	public boolean accept(File pathname)
	{
		return perl.match(regex, pathname.getName());
	}
	
}
