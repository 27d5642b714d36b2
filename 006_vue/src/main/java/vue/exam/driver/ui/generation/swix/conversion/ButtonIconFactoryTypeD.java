package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;

/**
 * The image of a button that cannot be chosen: its disabled image.
 */
final class ButtonIconFactoryTypeD implements ButtonIconFactory {

    @Override
    public ImageIcon getIcon(final Button button) {
        return button.getDisabledImage();
    }
}
