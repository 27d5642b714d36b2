/*
 * Button bound to an application descriptor whose icon setters prefer the descriptor's own icons.
 * When the descriptor reports a custom small or large icon, setIcon and setRolloverIcon ignore the
 * icon passed in and install the descriptor's icon resolved through the look-and-feel controller;
 * otherwise the given icon is used. Setting the descriptor does not refresh the icons, so it must
 * be set before the icon setters run for the override to apply.
 */
package vue.exam.driver.control.providers.appstore;

import com.dorlera.util.Validator;

import javax.swing.Icon;

import vue.exam.core.ui.swing.components.HighlightingJButton;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class ExternalApplicationButton extends HighlightingJButton {

    private ApplicationDescriptor applicationDescriptor;
    private final LookAndFeelController lookAndFeelController;
    /**
     * Validation text used when the controller is missing.
     */
    private static final String nullMessage = decode("");

    public ExternalApplicationButton(LookAndFeelController lookAndFeelController) {
        // The controller is required because both icon overrides call it.
        Validator.<LookAndFeelController>notNull(nullMessage, lookAndFeelController);                
        this.lookAndFeelController = lookAndFeelController;
    }

    
    public ApplicationDescriptor getApplicationDescriptor() {
        return applicationDescriptor;
    }

    private boolean hasCustomRolloverIcon() {
        // Presence is tested with getCustomLargeIcon, while setRolloverIcon installs getLargeIcon.
        return applicationDescriptor != null && applicationDescriptor.getCustomLargeIcon() != null;
    }  

    private boolean hasCustomIcon() {
        return applicationDescriptor != null && applicationDescriptor.getCustomSmallIcon() != null;
    }        
    
    public void setApplicationDescriptor(ApplicationDescriptor applicationDescriptor) {
        this.applicationDescriptor = applicationDescriptor;
    }
    
    @Override
    public void setIcon(Icon icon) {        
        // With no descriptor set, hasCustomIcon is false and the given icon passes through
        // unchanged.
        if (hasCustomIcon()) {
            super.setIcon(lookAndFeelController.resolveIcon(applicationDescriptor.getSmallIcon()));                    
        } else {
            super.setIcon(icon);
        }
    }

    @Override
    public void setRolloverIcon(Icon icon) {
        if (hasCustomRolloverIcon()) {
           // The icon passed in is discarded in this branch.
           super.setRolloverIcon(lookAndFeelController.resolveIcon(applicationDescriptor.getLargeIcon()));                
        } else {
           super.setRolloverIcon(icon);
        }
    }        

    // Strings are kept XOR-masked with a five-value rolling key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            switch (n % 5) {
                case 0:
                    chars[n] ^= 56;
                    break;
                case 1:
                    chars[n] ^= 10;
                    break;
                case 2:
                    chars[n] ^= 80;
                    break;
                case 3:
                    chars[n] ^= 88;
                    break;
                default:
                    chars[n] ^= 36;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Fixed serial version so serialized buttons stay compatible across builds.
     */
    static final long serialVersionUID = 2525841178475213341L;
}
