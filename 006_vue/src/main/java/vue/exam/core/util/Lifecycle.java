/*
 * Contract for components that are started and later stopped.
 */
package vue.exam.core.util;

public interface Lifecycle
{
	
	public void start();
	
	public void stop();
}
