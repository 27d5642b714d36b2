package vue.exam.core.script.api.providers;

import vue.exam.core.script.api.ImmutableSection;
import vue.exam.core.script.api.ImmutableSystem;

/**
 * A script of a print job: told the system and the section it prints for, it names the items to
 * print.
 */
public interface PrintingScript {

    void configure(ImmutableSystem system, ImmutableSection section);

    /** Returns the names of the items to print, in order. */
    String[] getItemNames();
}
