package vue.exam.driver.ui.controllers;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionDispatcher
{
    private final Collection<ActionListener2> listeners;

    public ActionDispatcher( )
    {
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener( final ActionListener2 listener )
    {
        listeners.add( listener );
    }

    public void fireAll( )
    {
        final boolean active = ResponseController.debug;

        for( final ActionListener2 listener: listeners ) {

            listener.onTrigger();

            if( active ) {
                break;
            }
        }
    }

    public void removeListener( final ActionListener2 listener )
    {
        listeners.remove( listener );
    }
}
