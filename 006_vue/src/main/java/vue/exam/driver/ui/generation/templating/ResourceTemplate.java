package vue.exam.driver.ui.generation.templating;

/**
 * A source of resources for the templates.
 */
public interface ResourceTemplate {

    /** The dots per inch that resource icons are drawn for. */
    int ICON_STYLE = 96;
}
