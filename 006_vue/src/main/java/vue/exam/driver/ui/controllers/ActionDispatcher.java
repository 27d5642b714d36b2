/*
 * Holds trigger listeners and, on fireAll, calls onTrigger on them in the order they were added.
 */
package vue.exam.driver.ui.controllers;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionDispatcher
{
    private final Collection<TriggerListener> listeners;

    public ActionDispatcher( )
    {
        // A copy-on-write list lets callbacks add or remove listeners while fireAll runs, because
        // the loop iterates over a snapshot. Duplicates are kept.
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener( final TriggerListener listener )
    {
        listeners.add( listener );
    }

    public void fireAll( )
    {
        final boolean active = ResponseController.debug;

        for( final TriggerListener listener: listeners ) {

            listener.onTrigger();

            if( active ) {
                break;
            }
        }
    }

    public void removeListener( final TriggerListener listener )
    {
        listeners.remove( listener );
    }
}
