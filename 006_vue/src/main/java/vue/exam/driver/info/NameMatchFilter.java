package vue.exam.driver.info;

import com.dorlera.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches files by checking for matching names (either unchanged or with the extension substituted).
 */
final class NameMatchFilter implements FilenameFilter {
    /*
     * XOR key of the masked extension string.
     */
    private static final int[] STRING_KEY = { 44, 52, 17, 31, 83 };

    private static final String SUBSTITUTE_EXTENSION = decode( "" );

    private final String expectedName;
    final String id;

    NameMatchFilter ( final String _id ) {
        super();

        id = _id;
        expectedName = FileUtil.substituteExtension( new File( id ), SUBSTITUTE_EXTENSION ).getName();
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode ( final String _encoded ) {
        final char[] chars = _encoded.toCharArray();
        for ( int index = 0; index < chars.length; index++ ) {
            chars[ index ] = ( char ) ( chars[ index ] ^ STRING_KEY[ index % STRING_KEY.length ] );
        }
        return new String( chars ).intern();
    }

    @Override
    public boolean accept ( final File _directory, final String _fileName ) {
        return _fileName.equalsIgnoreCase( id ) ||
                // Naive fallback
                _fileName.equalsIgnoreCase( expectedName );
    }
}
