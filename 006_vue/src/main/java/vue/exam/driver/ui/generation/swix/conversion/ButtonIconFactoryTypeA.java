/*
 * Supplies a button resource's rollover image as the icon that a layout attribute asks for.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * The rollover image of a button.
 */
final class ButtonIconFactoryTypeA implements ButtonIconFactory {

    @Override
    public ImageIcon getIcon(final Button button) {
        return button.getRolloverImage();
    }
}
