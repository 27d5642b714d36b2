package vue.exam.driver.ui.generation;

/**
 * The kinds of templated dialogs; the name of a kind is the name of its template.
 */
public enum TemplateType {
    NAVIGATOR, WINDOW_MANAGER, WEB_BROWSER_DIALOG, STATUS_DIALOG
}
