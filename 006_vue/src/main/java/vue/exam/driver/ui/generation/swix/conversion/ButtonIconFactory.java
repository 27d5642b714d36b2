package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * Picks one of the images of a button resource.
 */
interface ButtonIconFactory {

    ImageIcon getIcon(Button button);
}
