/*
 * Holds the eight directories of an installation in final fields and hands them out through the
 * Installation getters. The constructor checks its arguments in order: application, local
 * application, media, local media, result, event, system, temp. It throws IllegalArgumentException
 * on the first one that is null or does not exist, so a built instance refers only to paths that
 * existed when it was constructed. Nothing is checked again later.
 */
package vue.exam.driver.info;

import java.io.File;

import vue.exam.core.script.api.Installation;

public class InstallationDirectories
        implements Installation {
    /*
     * XOR key of the masked string table.
     */
    private static final int[] STRING_KEY = { 21, 77, 51, 7, 14 };

    /**
     * Messages for the constructor checks, unmasked once at class load and looked up by index.
     */
    private static final String[] strings = {
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };

    private final File systemDirectory;
    private final File tempDirectory;
    private final File resultDirectory;
    private final File applicationDirectory;
    private final File localApplicationDirectory;
    private final File mediaDirectory;
    private final File localMediaDirectory;
    private final File eventDirectory;

    public InstallationDirectories ( final File _applicationDirectory,
                                     final File _localApplicationDirectory,
                                     final File _mediaDirectory,
                                     final File _localMediaDirectory,
                                     final File _resultDirectory,
                                     final File _eventDirectory,
                                     final File _systemDirectory,
                                     final File _tempDirectory ) {
        super();

        // A null argument gets its own message, while every missing path shares one table entry
        // with the path appended; for example, a nonexistent media directory yields that entry
        // followed by the media path.
        if ( _applicationDirectory == null ) {
            throw new IllegalArgumentException( strings[5] );
        } else if ( !_applicationDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _applicationDirectory );
        }

        if ( _localApplicationDirectory == null ) {
            throw new IllegalArgumentException( strings[0] );
        } else if ( !_localApplicationDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _localApplicationDirectory );
        }

        if ( _mediaDirectory == null ) {
            throw new IllegalArgumentException( strings[7] );
        } else if ( !_mediaDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _mediaDirectory );
        }

        if ( _localMediaDirectory == null ) {
            throw new IllegalArgumentException( strings[6] );
        } else if ( !_localMediaDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _localMediaDirectory );
        }

        if ( _resultDirectory == null ) {
            throw new IllegalArgumentException( strings[1] );
        } else if ( !_resultDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _resultDirectory );
        }

        if ( _eventDirectory == null ) {
            throw new IllegalArgumentException( strings[4] );
        } else if ( !_eventDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _eventDirectory );
        }

        if ( _systemDirectory == null ) {
            throw new IllegalArgumentException( strings[2] );
        } else if ( !_systemDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _systemDirectory );
        }

        if ( _tempDirectory == null ) {
            throw new IllegalArgumentException( strings[3] );
        } else if ( !_tempDirectory.exists() ) {
            throw new IllegalArgumentException( strings[8] + _tempDirectory );
        }

        // Fields are set only after every check has passed. The references are kept as given, not
        // made absolute or canonical, so a relative path stays relative to the JVM's working
        // directory.
        applicationDirectory = _applicationDirectory;
        localApplicationDirectory = _localApplicationDirectory;
        mediaDirectory = _mediaDirectory;
        localMediaDirectory = _localMediaDirectory;
        resultDirectory = _resultDirectory;
        eventDirectory = _eventDirectory;
        systemDirectory = _systemDirectory;
        tempDirectory = _tempDirectory;
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode ( final String _encoded ) {
        // Each char is XORed with the key entry at its index modulo the key length; applying it
        // twice returns the input.
        final char[] chars = _encoded.toCharArray();
        for ( int index = 0; index < chars.length; index++ ) {
            chars[ index ] = ( char ) ( chars[ index ] ^ STRING_KEY[ index % STRING_KEY.length ] );
        }
        return new String( chars ).intern();
    }

    /**
     * Every getter returns the same File object each time; File is immutable and the fields are
     * final, so one instance can be shared between callers without copying.
     */
    @Override
    public File getApplicationDirectory() {
        return applicationDirectory;
    }

    @Override
    public File getEventDirectory() {
        return eventDirectory;
    }

    @Override
    public File getLocalApplicationDirectory() {
        return localApplicationDirectory;
    }

    @Override
    public File getLocalMediaDirectory() {
        return localMediaDirectory;
    }

    @Override
    public File getMediaDirectory() {
        return mediaDirectory;
    }

    @Override
    public File getResultDirectory() {
        return resultDirectory;
    }

    @Override
    public File getSystemDirectory() {
        return systemDirectory;
    }

    /**
     * ExamResourceManager writes support files into this directory and also roots its component
     * resources here.
     */
    @Override
    public File getTempDirectory() {
        return tempDirectory;
    }
}
