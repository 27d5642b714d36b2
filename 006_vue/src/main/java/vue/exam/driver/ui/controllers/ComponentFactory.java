/*
 * Chooses the component that hosts a video response. When the source has an answer key, it builds
 * a review dialog controller fed with a map of correct-answer values taken from the current item's
 * response rules; otherwise it returns a default component. The constructor checks each
 * collaborator with Validator.notNull before storing it, using message keys that a static block
 * decodes once at class load.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseCondition;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseRuleSet;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.driver.control.items.VideoResponseModel;
import vue.exam.driver.ui.components.DefaultComponent;
import vue.exam.driver.ui.components.MediaPlayerHost;
import vue.exam.driver.ui.components.ReviewDialogController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.frame.DeliveryFrame;

public class ComponentFactory {
    private final ImmutableSystem system;
    private final UIController controller;
    private final ResourceContainer resources;
    private final DeliveryFrame frame;
    private final LookAndFeelController systemTaskbar;
    private final DialogManager sysDialogs;



    public MediaPlayerHost createComponent(final VideoResponseController source,
                                           final VideoResponseModel controllerModel) {
        final boolean usageSmell = NoUse.delve;
        if (source.hasAnswerKey()) {
            final Map<String, String> arguments = 
                    new HashMap<String, String>();
           final ImmutableResponseRuleSet ruleSet = 
                        system.getCurrentItem().getResponseRuleSet();
           final String itemId = system.getCurrentItem().getName();
            
            /*
             * maps the comparison target of each non-comparison condition to its action value
             */
            for(final ImmutableResponseCondition condition :
                    ruleSet.getCorrectConditions()) {
                // Each correct condition needs at least one response action, since only the first
                // action's value is read.
                final String value = 
                        condition.getResponseActions().get(0).getActionValue();
                final ImmutableResponseOperator operation = condition.getResponseOperator();
                if (operation.getResponseOperatorType().isComparisonOperator() == false ) {
                    // Map keys are the first subordinate's comparison target. If two conditions
                    // share a target, the later value replaces the earlier one, and with no
                    // qualifying condition the map stays empty.
                    arguments.put(operation.getSubordinates().get(0).getComparisonTarget(), value);
                }
                if (usageSmell) {
                    break;
                }
            }
            
            return new ReviewDialogController(source, resources, 
                    controllerModel.getWindows(), arguments, itemId, 
                        frame, systemTaskbar, sysDialogs);
        }
        
    
        /*
         * fallback component for all other items
         */
        return new DefaultComponent(source, controller);
    }


    /**
     * @param system source of the current item
     */
    public ComponentFactory(final ImmutableSystem system, final UIController controller,
                            final ResourceContainer resources, final DeliveryFrame frame, 
                            final LookAndFeelController systemTaskbar,
                            final DialogManager systemDialogs) {
        // Each argument is checked against its own key: systemDialogs uses key 0, systemTaskbar
        // key 1, and system through frame use keys 2 to 5 in parameter order.
        Validator.notNull(MESSAGE_KEYS[2], system);
        Validator.notNull(MESSAGE_KEYS[3], controller);
        Validator.notNull(MESSAGE_KEYS[4], resources);
        Validator.notNull(MESSAGE_KEYS[5], frame);
        Validator.notNull(MESSAGE_KEYS[1], systemTaskbar);
        Validator.notNull(MESSAGE_KEYS[0], systemDialogs);
        this.system = system;
        this.controller = controller;
        this.resources = resources;
        this.frame = frame;
        this.systemTaskbar = systemTaskbar;
        this.sysDialogs = systemDialogs;
    }

    /**
     * The six keys are filled once in the static initializer, before any constructor can use them.
     */
    private static final String[] MESSAGE_KEYS;

    static  {
    		MESSAGE_KEYS = new String[6];
    		MESSAGE_KEYS[0] = decode("");
    		MESSAGE_KEYS[1] = decode("");
    		MESSAGE_KEYS[2] = decode("");
    		MESSAGE_KEYS[3] = decode("");
    		MESSAGE_KEYS[4] = decode("");
    		MESSAGE_KEYS[5] = decode("");
    }

    private static String decode(final String text) {
        // XORs each character with key[index % 5], so the five values repeat along the text; for
        // example, the character at index 7 uses key[2], which is 25. intern returns the canonical
        // String instance.
        final int[] key = {112, 6, 25, 100, 90};
        final char[] chars = text.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ key[index % 5]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
