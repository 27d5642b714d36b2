package vue.exam.core.script.api;

/**
 * The settings of the delivery script, as scripts and screens see them.
 */
public interface ImmutableDriverScript {

    /** Returns the name of the accommodation the script enables, empty for none. */
    String getEnabledAccommodation();
}
