/*
 * Creates threads named from a prefix and a number, and marks each one daemon or not according to
 * a flag fixed when the factory is built. The one-argument constructor sets that flag to false.
 * The prefix is checked once in each constructor, and the runnable is checked on each call to
 * newThread.
 */
package vue.exam.core.util;

import com.dorlera.util.Validator;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that names its threads with a numbered prefix
 * and can create daemon threads.
 */
public final class NamedThreadFactory implements ThreadFactory
{
    /**
     * An AtomicInteger lets concurrent newThread calls each get a distinct number without locking.
     */
    private final AtomicInteger threadNumber = new AtomicInteger( 0 );
    private final boolean daemon;
    private final String namePrefix;
    private static final String[] messages = {
	decode( "" ),
	decode( "" )
    };

    public NamedThreadFactory( String namePrefix )
    {
	Validator.notEmpty( messages[0], namePrefix );
	this.namePrefix = namePrefix;
	this.daemon = false;
    }

    public NamedThreadFactory( String namePrefix, boolean daemon )
    {
	Validator.notEmpty( messages[0], namePrefix );
	this.namePrefix = namePrefix;
	this.daemon = daemon;
    }

    /**
     * Restores an encoded message by XOR-ing each character with a
     * five-value key.
     */
    private static String decode( String encoded )
    {
	// Uses the same XOR-by-position-modulo-5 scheme as the other factories, but with its own key
	// values.
	char[] chars = encoded.toCharArray( );
	for( int i = 0; i < chars.length; i++ )
	{
	    int key;
	    switch( i % 5 )
	    {
	    case 0:
		key = 77;
		break;
	    case 1:
		key = 61;
		break;
	    case 2:
		key = 118;
		break;
	    case 3:
		key = 6;
		break;
	    default:
		key = 103;
		break;
	    }
	    chars[i] = (char) ( chars[i] ^ key );
	}
	return new String( chars ).intern( );
    }

    @Override
    public Thread newThread( Runnable runnable )
    {
	Validator.notNull( messages[1], runnable );
	final Thread thread = new Thread( runnable );
	// getAndIncrement returns the old value, so the prefix "io" gives "io-0" first, then "io-1".
	thread.setName
	    ( namePrefix + '-' + threadNumber.getAndIncrement( ) );
	thread.setDaemon( daemon );
	return thread;
    }
}
