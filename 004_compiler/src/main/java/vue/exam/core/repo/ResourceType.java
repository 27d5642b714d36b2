package vue.exam.core.repo;

/**
 * The kinds of resources a search strategy finds.
 */
public enum ResourceType {
    /** Exam repositories (object banks) that content may refer into. */
    REPOSITORY
}
