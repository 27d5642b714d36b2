/*
 * Creates daemon threads, so they never keep the JVM alive on their own. Each thread is named from
 * a fixed prefix and a counter that starts at 0, so the prefix "pool" gives "pool-0", then
 * "pool-1".
 */
package vue.exam.core.util;

import com.dorlera.util.Validator;

import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory implements ThreadFactory
{
    private final String namePrefix;
    private int threadNumber = 0;
    private static final String messages = decode( "" );

    public DaemonThreadFactory( String namePrefix )
    {
	Validator.notNull( messages, namePrefix );
	this.namePrefix = namePrefix;
    }

    /**
     * Restores an encoded message by XOR-ing each character with a
     * five-value key.
     */
    private static String decode( String encoded )
    {
	// XOR with the same key undoes itself, so this loop both encodes and restores text. The key
	// for each character is picked by its position modulo 5.
	char[] chars = encoded.toCharArray( );
	for( int i = 0; i < chars.length; i++ )
	{
	    int key;
	    switch( i % 5 )
	    {
	    case 0:
		key = 121;
		break;
	    case 1:
		key = 68;
		break;
	    case 2:
		key = 89;
		break;
	    case 3:
		key = 84;
		break;
	    default:
		key = 52;
		break;
	    }
	    chars[i] = (char) ( chars[i] ^ key );
	}
	return new String( chars ).intern( );
    }

    @Override
    public Thread newThread( Runnable runnable )
    {
	Thread thread = new Thread( runnable );
	thread.setDaemon( true );
	thread.setName( namePrefix + '-' + threadNumber );
	threadNumber++;
	return thread;
    }
}
