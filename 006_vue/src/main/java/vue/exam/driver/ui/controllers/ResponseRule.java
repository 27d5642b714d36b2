/*
 * Rule contract: load reads settings from a content node, matches tests a response, and getKey
 * identifies the rule.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

public interface ResponseRule
{
    public void load( final ContentNode attributes );
    public boolean matches( final ResponseModel response );
    public String getKey( );
}
