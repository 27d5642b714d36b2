package vue.exam.core.resource.model;

/**
 * A named set of colors that the candidate can choose.
 */
public interface ColorScheme {

    String getName();

    /**
     * True for the scheme of the default resources, which needs no resource provider of its own.
     */
    boolean isDefault();
}
