/*
 * Resolves an exam resource identifier to a file on disk and, on request, to its bytes, decrypting
 * them when the FileDecryptor reports the file as encrypted. Support files are read from the
 * ExamStore and written into the installation's temp directory; the cache records the outcome per
 * identifier so later calls reuse it. Media and application lookups share one list of relative
 * search paths, read from the store in the constructor. Media lookups try every path under the
 * local root before the shared root, while install lookups alternate local and shared roots path
 * by path. Both public methods are synchronized, which guards the cache and the temp-file writes.
 */
package vue.exam.driver.info;

import com.dorlera.exam.core.module.services.ExamComponentResourceManager;
import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.util.FileUtil;
import com.dorlera.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import vue.exam.core.FileDecryptor;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.DuplicateMediaIdentifierException;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;

/**
 * ExamResourceManager provides access to the exam's resources. Empty or {@code null} identifiers are not accepted.
 *
 * A resource is looked up in the exam's support files, then in the media directories, then in the application
 * directories and finally in the component resources. Local directories are checked before the fixed ones.
 */
public final class ExamResourceManager
        implements FileResourceManager {
    /**
     * Returned by listMatchingFiles when nothing matches, so callers test the length instead of
     * checking for null.
     */
    private static final File[] EMPTY_FILES = new File[ 0 ];

    /*
     * XOR key of the masked string table.
     */
    private static final int[] STRING_KEY = { 31, 53, 86, 32, 62 };

    /**
     * Masked messages and names, unmasked once at class load by decode and then looked up by
     * index.
     */
    private static final String[] strings = {
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
            decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };

    private final Installation installation;
    private final ExamStore store;
    /**
     * Relative subdirectories tried in order by every directory lookup; built once and always
     * ending with the empty path, which resolves to the root directory itself.
     */
    private final Iterable<String> searchPaths;
    /**
     * Maps a support-file identifier to the file written for it, or to null when the store has no
     * such node or the path is rejected. Only reached through the synchronized public methods.
     */
    private final Map<String, File> supportFileCache = new HashMap<>();
    private final FileResourceManager componentResources;
    private final ResourceContainer resourceContainer;
    private final FileDecryptor context;

    public ExamResourceManager ( final Installation _installation,
                                 final ExamStore _store,
                                 final ResourceContainer _resourceContainer,
                                 final FileDecryptor _context ) {
        Validator.notNull( strings[7], _installation );
        Validator.notNull( strings[4], _store );
        Validator.notNull( strings[6], _resourceContainer );
        Validator.notNull( strings[5], _context );

        installation = _installation;
        store = _store;
        resourceContainer = _resourceContainer;
        context = _context;
        // The search paths are read here, so a store failure surfaces from the constructor as
        // IllegalStateException.
        searchPaths = buildSearchPaths( store );
        componentResources = new ExamComponentResourceManager( installation.getTempDirectory() );
    }

    /*
     * Reverses the XOR masking of a stored string.
     */
    private static String decode ( final String _encoded ) {
        // Each char is XORed with the key entry at its index modulo the key length; applying the
        // same XOR twice gives back the input.
        final char[] chars = _encoded.toCharArray();
        for ( int index = 0; index < chars.length; index++ ) {
            chars[ index ] = ( char ) ( chars[ index ] ^ STRING_KEY[ index % STRING_KEY.length ] );
        }
        return new String( chars ).intern();
    }

    /**
     * Collects the URIS attribute of every search-strategy node, following a reference node one
     * level to its target, and appends the default path last so it is tried after all configured
     * paths.
     */
    private static Iterable<String> buildSearchPaths( final ExamStore _store ) {
        final Collection<String> resourcePaths = new LinkedList<>();

        try {
            for ( final String strategy : _store.getContentByType( NodeType.EXAM_SEARCH_STRATEGY ) ) {
                ContentNode node = _store
                        .readContent( _store.getContentKey( NodeType.EXAM_SEARCH_STRATEGY, strategy ), false );
                if ( NodeType.REFERENCE.equals( node.getType() ) ) {
                    node = _store.readReferencedContent( node, false, false );
                }
                final String[] uris = ( String[] ) node
                        .getAttribute( AttributeKey.URIS );
                // Order is kept: paths are tried in strategy order, then in URI order within each
                // node.
                resourcePaths.addAll( Arrays.asList( uris ) );
            }
        } catch ( final ExamStoreException ex ) {
            throw new IllegalStateException( strings[9], ex );
        }

        // This is the default search path. Represented as an empty string.
        resourcePaths.add( "" );
        return resourcePaths;
    }

    /**
     * Returns the matches of the first search path whose directory holds at least one; later paths
     * are not examined. listFiles gives null for a missing directory, which is skipped. Example:
     * with paths [a, b, ""], no match in root/a and two in root/b, the two from root/b are
     * returned.
     */
    private static File[] listMatchingFiles ( final File _rootDirectory,
                                              final String _id,
                                              final Iterable<String> _searchPaths ) {
        final NameMatchFilter filter = new NameMatchFilter( _id );

        for ( final String searchPath : _searchPaths ) {
            final File dir = new File( _rootDirectory, searchPath );
            final File[] files = dir.listFiles( filter );
            if ( files != null && files.length > 0 ) {
                return files;
            }
        }

        // No matches found
        return EMPTY_FILES;
    }

    /**
     * Search for the requested resource in locally and fixed directories of the install folder.
     *
     * @param _resourceID
     *         the resource to search for
     * @return the found file or {@code null}
     */
    private File findInstallFile ( final String _resourceID ) {
        File result = null;

        // Per path the local directory comes first, so a local file under path a beats a shared
        // one under a, but a shared file under a also beats a local one under b.
        for ( final String searchPath : searchPaths ) {
            File resourceFile = new File(
                    new File( installation.getLocalApplicationDirectory(), searchPath ),
                    _resourceID );
            if ( resourceFile.exists() ) {
                result = resourceFile;
                break;
            }

            resourceFile = new File(
                    new File( installation.getApplicationDirectory(), searchPath ),
                    _resourceID );
            if ( resourceFile.exists() ) {
                result = resourceFile;
                break;
            }
        }

        return result != null ? result.getAbsoluteFile() : null;
    }

    /**
     * Sizes the buffer from the file's current length and fills it with one read; failures are
     * rethrown as IllegalArgumentException naming the file, and close errors are ignored.
     */
    private static byte[] readFileBytes ( final File _file ) {
        BufferedInputStream bis = null;

        try {
            bis = new BufferedInputStream( new FileInputStream( _file ) );
            final byte[] bytes = new byte[ ( int ) _file.length() ];
            bis.read( bytes );
            return bytes;
        } catch ( final Exception ex ) {
            throw new IllegalArgumentException( strings[3] + _file, ex );
        } finally {
            try {
                if ( bis != null ) {
                    bis.close();
                }
            } catch ( final Exception ex ) {
                ;
            }
        }
    }

    private File findMediaFile ( final String _name ) {
        // The name may hold subdirectories: joining it to the root and splitting it back into
        // parent and last element lets the filter match only the final name while search paths
        // apply under the parent. Example: img/logo.png under root M searches M/img/<path> for
        // logo.png.
        final File localMediaDirectory = new File( installation.getLocalMediaDirectory(), _name );
        File[] files = listMatchingFiles( localMediaDirectory.getParentFile(), localMediaDirectory.getName(),
                searchPaths );
        if ( files.length == 0 ) {
            // The shared media directory is consulted only when the local one gave no match.
            final File mediaDirectory = new File( installation.getMediaDirectory(), _name );
            files = listMatchingFiles( mediaDirectory.getParentFile(), mediaDirectory.getName(), searchPaths );
        }

        if ( files.length == 0 ) {
            return null;
        }
        if ( files.length == 1 ) {
            return files[ 0 ].getAbsoluteFile();
        }

        // We have found several suitable files. We will try to find a better match.

        // Strategy 1 - Same name - Search for a file with the requested name, ignoring case.
        final String targetName = new File( _name ).getName();
        for ( final File file : files ) {
            if ( file.getName().equalsIgnoreCase( targetName ) ) {
                return file.getAbsoluteFile();
            }
        }

        // Strategy 2 - First match - Just return the first match in the list.
        return files[ 0 ].getAbsoluteFile();
    }

    @Override
    public synchronized File getResource ( final String _reference, final String _xdcSource ) {
        File file = loadSupportFile( _reference, _xdcSource );
        if ( file == null ) {
            file = findMediaFile( _reference );
        }

        if ( file == null ) {
            file = findInstallFile( _reference );
        }

        if ( file == null ) {
            file = componentResources.getResource( _reference, null );
        }

        return file != null ? file.getAbsoluteFile() : null;
    }

    @Override
    public synchronized byte[] getResourceInBytes ( final String _identifier ) {
        // Calls the synchronized getResource reentrantly on the same lock.
        final File file = getResource( _identifier, null );
        if ( file == null ) {
            return null;
        }

        // If this is an encrypted file then decrypt it on the fly
        if ( context.isEncrypted( file ) ) {
            try {
                // The value of a resource-container property is handed to decrypt along with the
                // file.
                final String propertyValue = resourceContainer.getPropertyResource( strings[1],
                        strings[2] );
                return context.decrypt( file, propertyValue );
            } catch ( final Exception ex ) {
                // Wrap any decryption failure
                throw new RuntimeException( strings[0] + _identifier, ex );
            }
        }

        // Otherwise delegate to simple file reader
        return readFileBytes( file );
    }

    private File loadSupportFile ( final String _fileIdentifier, final String _xdcSource ) {
        Validator.notEmpty( strings[8], _fileIdentifier );

        // containsKey rather than a null test, so a cached null also ends the lookup.
        if ( supportFileCache.containsKey( _fileIdentifier ) ) {
            return supportFileCache.get( _fileIdentifier );
        }

        File file = null;
        try {
            final ContentKey key = store.getContentKey( NodeType.SUPPORT_FILE, _fileIdentifier );
            if ( key != null ) {
                final ContentNode node = store.readContent( key, false );
                final byte[] bytes = ( byte[] ) node.getAttribute( AttributeKey.FILE_DATA );


                // Chooses the relative path inside the temp directory; without a source the
                // identifier itself is used.
                String xdcSource = _xdcSource;
                if ( xdcSource == null ) {
                    xdcSource = _fileIdentifier;
                }

                // Only a safe relative path is written into the temporary directory. Otherwise the resource is
                // ignored.
                if ( isSafeRelativePath( xdcSource )
                        && isInsideDirectory( installation.getTempDirectory(), xdcSource ) ) {
                    file = new File( installation.getTempDirectory(), xdcSource );

                    FileUtil.ensureDirectoryExists( file.getParentFile() );
                    // The file is removed when the JVM exits, so written support files do not
                    // outlive the run.
                    file.deleteOnExit();

                    final OutputStream os = new BufferedOutputStream( new FileOutputStream( file ) );
                    try {
                        os.write( bytes );
                    } finally {
                        os.close();
                    }
                }
            }

            // Reached only when no exception was thrown, so a failed lookup is not cached and is
            // retried on the next call.
            supportFileCache.put( _fileIdentifier, file );
        } catch ( final DuplicateMediaIdentifierException ex ) {
            // This exception is unchecked and propagates; any other exception yields null so
            // getResource moves on to the media lookup.
            throw ex;
        } catch ( final Exception ignored ) {
            ;
        }

        return file;
    }

    /**
     * Both sides are canonicalized, resolving dot segments and links before comparing.
     * Path.startsWith compares whole name elements, so /tmp/ab is not inside /tmp/a, and "." is
     * rejected because it equals the base.
     */
    private static boolean isInsideDirectory ( final File _baseDirectory, final String _path )
            throws java.io.IOException {
        final File base = new File( _baseDirectory.getPath() ).getCanonicalFile();
        final File target = new File( _baseDirectory, _path ).getCanonicalFile();
        return target.toPath().startsWith( base.toPath() ) && !target.equals( base );
    }

    /**
     * A path without separators is accepted without checking its name. With exactly one separator
     * style it is split on that separator, and every element must pass FileUtil.isSafeName.
     * Example: a/b\c is rejected for mixing styles, and a/x/b has each of a, x and b checked.
     */
    private static boolean isSafeRelativePath ( final String _path ) {
        boolean result = true;

        final boolean linuxStyle = _path.indexOf( '/' ) >= 0;
        final boolean windowsStyle = _path.indexOf( '\\' ) >= 0;

        // Do not allow mixing
        if ( linuxStyle && windowsStyle ) {
            return false;
        }

        // Check each element for "unsafe" path names
        if ( linuxStyle || windowsStyle ) {
            final String[] elements = _path.split( linuxStyle ? "/" : strings[10] );
            for ( final String element : elements ) {
                if ( !FileUtil.isSafeName( element ) ) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

}
