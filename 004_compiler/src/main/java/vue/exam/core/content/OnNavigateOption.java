package vue.exam.core.content;

/**
 * What happens to an open application when the candidate navigates away.
 */
public enum OnNavigateOption {
    HIDE,
    CLOSE
}
