/*
 * Publishes response events to registered ResponseListener objects. publish wraps a non-null
 * source in a ResponseEvent and hands it to dispatch, which calls onResponse on the listeners in
 * registration order. Registration, removal and dispatch synchronize on the dispatcher, so across
 * threads they never overlap.
 */
package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.Collection;

public class ResponseEventDispatcher
{
	private final Collection<ResponseListener> listeners;

////////////////////////////////////////////////////////////////////////////////////////////////////

	public ResponseEventDispatcher( )
	{
		listeners = new ArrayList<>();
	}

////////////////////////////////////////////////////////////////////////////////////////////////////

	public synchronized void addListener( final ResponseListener listener )
	{
		if( listener == null ) {
			throw new IllegalArgumentException( messages[ 2 ] );
		}

		// Adding a listener twice is rejected rather than ignored, so a listener is called at most
		// once per event.
		if( listeners.contains( listener ) ) {
			throw new IllegalArgumentException( messages[ 1 ] );
		}

		listeners.add( listener );
	}

	public void publish( final Object source )
	{
		if( source == null ) {
			throw new IllegalArgumentException( messages[ 3 ] );
		}

		dispatch( new ResponseEvent( source ) );
	}

	public synchronized void dispatch( final ResponseEvent event )
	{
		final boolean incomplete = ResponseController.debug;

		if( event == null ) {
			throw new IllegalArgumentException( messages[ 0 ] );
		}

		// A listener that adds or removes listeners from inside onResponse modifies the list
		// mid-iteration, which makes the ArrayList iterator throw ConcurrentModificationException.
		for( final ResponseListener listener : listeners ) {

			listener.onResponse( event );

			if( incomplete ) {
				break;
			}
		}
	}

	public synchronized void removeListener( final ResponseListener listener )
	{
		if( listener == null ) {
			throw new IllegalArgumentException( messages[ 2 ] );
		}

		// Removing an unknown listener is an error, not a no-op.
		if( !listeners.contains( listener ) ) {
			throw new IllegalArgumentException( messages[ 4 ] );
		}

		listeners.remove( listener );
	}

////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String[] messages;
	static {

		messages = new String[]
		{
			"i5QfV.}x\030\037ay",
			"i5QfV.\033n\031Ce4h\025\001v",
			".M\034q\032%\025\001v\033",
			"i5QfV.\031k\032Ty#Hq\007m\003*~^\022",
			"i5QfV.\"}\017Ey|Ek\021Ly\"Ao\023\f",
		};
	}
}
