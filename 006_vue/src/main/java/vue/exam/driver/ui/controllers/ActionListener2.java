package vue.exam.driver.ui.controllers;

/**
 * Listener notified by {@link ActionDispatcher#fireAll()}
 */
public interface ActionListener2
{
    /**
     * Perform an operation when this method is called
     */
    public void onTrigger( );
}
