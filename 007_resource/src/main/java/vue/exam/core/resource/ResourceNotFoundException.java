package vue.exam.core.resource;

/**
 * Runtime Exception thrown by resource provider when resource is not found.
 */
public class ResourceNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param type the kind of resource that was requested
     * @param ident the string identifier
     * @param key the resource key
     */
    public ResourceNotFoundException(final String type, final String ident, final String key) {
        // Type "image", ident "URI" and key "a.png" give: The image resource 'URI' key 'a.png'
        // cannot be found.
        super("The " + type + " resource '" + ident + "' key '" + key + "' cannot be found.");
    }

}
