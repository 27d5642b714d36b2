package vue.exam.driver.control.providers;

import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.PageBlock;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.generation.templating.model.AbstractDialogTemplate;

/**
 * Provides a predefined message to a user using a dialog.
 * For more information, see
 * {@link AbstractDialogTemplate}.
 */
public final class MessageAction implements EventAction
{
    /**
     * Decoded string constants local to this object.
     */
    private static final String[] strings;

    /**
     * The strings are stored encoded and decoded once when the class is loaded.
     */
    static
    {
        final String[] encoded = {"", "", "", "", "", "", "", ""};
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    /**
     * Decodes a single encoded string.
     *
     * @param encoded encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            final int key;
            switch (index % 5)
            {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * the template model we use to display the message.
     */
    private AbstractDialogTemplate<Tab[]> dialogModel;
    /**
     * factory used for creating content components.
     */
    private final ComponentFactory componentFactory;
    /**
     * resources used to read default dialog sizes.
     */
    private final ResourceContainer resources;

    /**
     * The node we create our component from.
     */
    private ContentNode rubric;

    /**
     * the raw height set in this node's configuration.
     */
    private Integer height;

    /**
     * the raw width set in this node's configuration.
     */
    private Integer width;


    public MessageAction(final ResourceContainer conts, final ComponentFactory fac, final AbstractDialogTemplate<Tab[]> mdl)
    {
        Validator.notNull(strings[6], conts);
        Validator.notNull(strings[7], fac);
        Validator.notNull(strings[5], mdl);
        resources = conts;
        componentFactory = fac;
        dialogModel = mdl;
        rubric = null;
        height = null;
        width = null;
    }

    /**
     * Configures this action with component to display for the message text.
     *
     * @param content content data for this action to be configured with.
     */
    @Override
    public void configure(final ContentNode content)
    {
        Validator.notNull(strings[3], content);
        // get the rubric for our action content pane.
        rubric = ((ContentNode[]) content.getAttribute(AttributeKey.RUBRICS))[0];
        // get the height and width for the action dialog
        // local options first, then default to base options.
        width = (Integer) content.getAttribute(AttributeKey.WIDTH);
        if (width == null)
        {
            width = new Integer(resources.getPropertyResource(strings[1], strings[0]));
        }
        height = (Integer) content.getAttribute(AttributeKey.HEIGHT);
        if (height == null)
        {
            height = new Integer(resources.getPropertyResource(strings[1], strings[2]));
        }

    }

    /**
     * run the message action
     *
     * @param fromUI - was run called from UI or timer?
     */
    @Override
    public void run(final boolean fromUI)
    {
        if (!fromUI)
        {
            if (height == null || width == null || rubric == null)
            {
                throw new IllegalStateException(strings[4]);
            }
            final PageBlock message = componentFactory.createComponentFor(rubric);
            message.initialize();
            final String msg = message.getTitle();
            if (!StringUtil.isEmpty(msg))
            {
                dialogModel.getModel().setTitle(msg);
            }
            final List<Tab> list = new ArrayList<Tab>(1);
            list.add(new Tab(message));
            dialogModel.bindComponent(list.toArray(new Tab[list.size()]));
            dialogModel.setPreferredSize(new Dimension(width, height));
            dialogModel.getDefaultButton();
        }
    }


}
