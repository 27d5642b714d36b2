/*
 * Contract for a response item's view, built on InputBase. Components are set up, state is queried
 * and reset, and rule sets are applied for correct, incorrect and view-mode display. The default
 * methods map alternate call names onto these core methods.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;

public interface ResponseItemView extends InputBase
{
    /**
     * RuleSetEvaluator registers itself through this method in its constructor.
     */
    public void addListener( ResponseListener listener );

    public void initialize( final ContentComponent[] components );

    public String getDefaultText( );
    public boolean isComplete( );
    public boolean isPending( );
    public void reset( );
    public void release( );
    public void notSupported( );

    public void setActive( final boolean isActive );
    public void setModelFlag( final boolean isRead );
    public void setFocused( final boolean active );

    public void applyCorrect( final ResponseRuleSet rules );
    public void applyIncorrect( final ResponseRuleSet rules );
    public void resetComponent( final ResponseRuleSet rules );
    public void setViewMode( final ViewMode mode, final ResponseRuleSet rules );

    public void restoreInput( final int index, final InputDescriptor input );

    public String getDescription( );

    public String getName( );

    /* The forms in which the item controller and the material buttons call the view. */

    default void setContentComponents( final ContentComponent[] components ) { initialize( components ); }

    /**
     * Flagging routes to setFocused, so implementations see no separate flag state.
     */
    default void setFlagged( final boolean flagged ) { setFocused( flagged ); }

    default void dispose( ) { release( ); }

    /**
     * resume and finish reuse applyCorrect and applyIncorrect, so overriding those changes both
     * names.
     */
    default void resume( final ResponseRuleSet rules ) { applyCorrect( rules ); }

    default void finish( final ResponseRuleSet rules ) { applyIncorrect( rules ); }

    default void clearState( final ResponseRuleSet rules ) { resetComponent( rules ); }

    /**
     * getResponse, isValid, isResponseComplete and getResponseIdent add no logic; an empty
     * description yields an empty response.
     */
    default String getResponse( ) { return getDescription( ); }

    default boolean isValid( ) { return isComplete( ); }

    default String getResponseIdent( ) { return getName( ); }

    default boolean isResponseComplete( ) { return isComplete( ); }
}
