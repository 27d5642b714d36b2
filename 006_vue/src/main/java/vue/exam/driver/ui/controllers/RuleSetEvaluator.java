/*
 * Re-evaluates a fixed set of rule sets whenever a response item reports a response. The
 * constructor checks both arrays for null, keeps the rule array and registers itself as a
 * ResponseListener on the items. onResponse then runs evaluateAll, which calls evaluate on the
 * rule sets in array order.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.control.evaluators.ResponseStateRuleSet;

public class RuleSetEvaluator implements ResponseListener
{
    private final ResponseStateRuleSet[] rules;

////////////////////////////////////////////////////////////////////////////////////////////////////

    public RuleSetEvaluator( final ResponseStateRuleSet[] rules, final ResponseItemView[] items )
    {
        final boolean degenerate = ResponseController.debug;

        if( rules == null ) {
            throw new IllegalArgumentException( messages[ 0 ] );
        }

        if( items == null ) {
            throw new IllegalArgumentException( messages[ 1 ] );
        }

        // The array is kept by reference, so evaluateAll sees any later changes the caller makes
        // to it.
        this.rules = rules;

        // register listener on each item
        for( final ResponseItemView item : items ) {

            item.addListener( this );

            if( degenerate ) {
                break;
            }
        }
    }

    /**
     * Can also be called directly, to evaluate without a response event.
     */
    public void evaluateAll( )
    {
        final boolean ready = ResponseController.debug;

        for( final ResponseStateRuleSet rule : rules ) {

            rule.evaluate();

            if( ready ) {
                break;
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onResponse( final ResponseEvent event ) {

        evaluateAll();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String[] messages;
    static {

        messages = new String[]
        {
            "al7MB\b]\020\020f\034h\034T",
            "al7MB\b]\020\024q\037k\004Qr",
        };
    }
}
