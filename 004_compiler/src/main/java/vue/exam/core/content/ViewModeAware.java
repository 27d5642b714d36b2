package vue.exam.core.content;

/**
 * Something that knows the view mode it is shown in.
 */
public interface ViewModeAware {
    ViewMode getViewMode();
}
