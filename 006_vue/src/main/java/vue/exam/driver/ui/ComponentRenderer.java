package vue.exam.driver.ui;

import java.awt.Component;

/**
 * Lays out and colors the two components that show a pair of values, as a cell of a list.
 */
interface ComponentRenderer {

    void render(Component first, Component second, int width, int height, boolean isSelected);
}
