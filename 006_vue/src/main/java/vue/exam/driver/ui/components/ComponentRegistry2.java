/*
 * Registry that stores page blocks and looks up their content components by name and index.
 */
package vue.exam.driver.ui.components;

public interface ComponentRegistry2 {
    void register(final PageBlock page );

    ContentComponent findComponent( final String name, final int value ) throws IllegalArgumentException;

    void unregister(final PageBlock page );

}
