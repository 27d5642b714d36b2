package vue.exam.core.resource.model;

/**
 * The bytes of a binary resource, such as an image, with a description of where they come from.
 */
public interface ResourceData {

    byte[] getBytes();

    String getDescription();
}
