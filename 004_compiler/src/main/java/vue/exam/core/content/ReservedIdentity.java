package vue.exam.core.content;

import java.util.Collection;

/**
 * Identities the delivery keeps for its own components, which exam content may not use; none
 * are reserved yet.
 */
public enum ReservedIdentity {
    ;

    private final Collection<String> classes;

    ReservedIdentity(Collection<String> classes) {
        this.classes = classes;
    }

    /**
     * @return the classes of the reserved component.
     */
    public Collection<String> getClasses() {
        return classes;
    }
}
