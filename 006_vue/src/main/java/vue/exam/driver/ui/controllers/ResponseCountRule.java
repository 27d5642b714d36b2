/*
 * A response rule that matches once a response model holds more values than a configured number,
 * which load reads from the content node's NUMBER attribute.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

public class ResponseCountRule implements ResponseRule
{
    private String key;
    private Integer count;

////////////////////////////////////////////////////////////////////////////////////////////////////

    public ResponseCountRule( )
    {
        key = messages;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String getKey( ) {

        return key;
    }

    @Override
    public void load( final ContentNode attributes ) {

        // load must run before matches; otherwise unboxing the null count throws
        // NullPointerException.
        count = (Integer) attributes.getAttribute( AttributeKey.NUMBER );
    }

    @Override
    public boolean matches( final ResponseModel response ) {

        // The comparison is strictly greater: with count 2, three values match and two do not.
        return response.getValues().size() > count;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String messages;
    static {

        messages = "q*$J;b0K9d0Xoi$N+m4";
    }
}
