/*
 * Receives a ResponseEvent each time a response has been given.
 */
package vue.exam.driver.ui.controllers;

public interface ResponseListener
{
    public void onResponse( ResponseEvent r );
}
