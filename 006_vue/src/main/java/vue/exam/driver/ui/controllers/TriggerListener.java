package vue.exam.driver.ui.controllers;

/**
 * Listener notified by {@link ActionDispatcher#fireAll()}
 */
public interface TriggerListener
{
    /**
     * Perform an operation when this method is called
     */
    public void onTrigger( );
}
