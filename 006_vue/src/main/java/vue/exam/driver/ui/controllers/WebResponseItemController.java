/*
 * A response item controller for web response content nodes over a FreeformResponseModel. The
 * constructor passes index, model and persistence to ResponseController, then checks that the node
 * is non-null and of type WEB_RESPONSE_ITEM. Nearly all view hooks are empty, input is never
 * handled, the item always reports pending, and its description is empty. As a result, the
 * ResponseItemView default getResponse yields an empty string.
 */
package vue.exam.driver.ui.controllers;

import com.dorlera.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FreeformResponseModel;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public class WebResponseItemController extends ResponseController<FreeformResponseModel>
{
    private static final Category log;

////////////////////////////////////////////////////////////////////////////////////////////////////

    public WebResponseItemController( final int index, final ContentNode node, final FreeformResponseModel model, final ResponsePersistence persistence )
    {
        super( index, model, persistence );

        // Java requires the super call first, so these node checks run only after the base
        // constructor has taken the model and persistence.
        Validator.notNull( messages[ 1 ], node );
        Validator.isEqual( messages[ 0 ], NodeType.WEB_RESPONSE_ITEM, node.getType() );
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean onInput( final InputEvent input ) {

        // Returns false for every input event without touching the model.
        return false;
    }

    @Override
    public boolean isPending( ) {

        return true;
    }

    @Override
    protected void setupComponents( final ContentComponent[] components ) {
    }

    @Override
    protected void onReadyChanged( final boolean isReady ) {
    }

    @Override
    public void release( ) {
    }

    @Override
    public void notSupported( ) {

        // Logs the runtime class name followed by a fixed message, so subclasses are named
        // correctly in the log.
        log.error( getClass().getName() + messages[ 2 ] );
    }

    @Override
    public void applyCorrect( final ResponseRuleSet set ) {
    }

    @Override
    public void applyIncorrect( final ResponseRuleSet set ) {
    }

    @Override
    public void setViewMode( final ViewMode mode, final ResponseRuleSet set ) {
    }

    @Override
    public void resetComponent( final ResponseRuleSet set ) {
    }

    @Override
    public void restoreInput( final int index, final InputDescriptor input ) {
    }

    @Override
    public String getDescription( ) {

        return "";
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String[] messages;
    static {

        messages = new String[]
        {
            "\003\026\002>\031\n\021\f\t%\006\r>",
            "}z\032|fk",
            "cm\025E\030T\027Sc",
        };
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    static
    {
        // Static blocks run in source order when the class initializes, so messages and log are
        // both set before any instance is built.
        log = Logger.getLogger( WebResponseItemController.class );
    }
}
