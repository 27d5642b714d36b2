package vue.exam.core.content;

/**
 * A fault found in a content node: an error, or a warning when not an error.
 */
public final class NodeFault {

    private final boolean error;
    private final boolean fatal;
    private final String description;

    public NodeFault(boolean error, String description) {
        this(error, false, description);
    }

    public NodeFault(boolean error, boolean fatal, String description) {
        this.error = error;
        this.fatal = fatal;
        this.description = description;
    }

    public boolean isError() {
        return error;
    }

    public boolean isFatal() {
        return fatal;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return (error ? "Error: " : "Warning: ") + description;
    }
}
