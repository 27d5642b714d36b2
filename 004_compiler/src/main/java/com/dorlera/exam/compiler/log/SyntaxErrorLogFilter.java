/*
 * Log4j filter that denies only events whose level equals ERROR; every other level stays NEUTRAL
 * for later filters.
 */
package com.dorlera.exam.compiler.log;

import org.apache.log4j.Level;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class SyntaxErrorLogFilter extends Filter
{
    public int decide(LoggingEvent event)
    {
        if (Level.ERROR.equals(event.getLevel()))
        {
            return Filter.DENY;
        }

        return Filter.NEUTRAL;
    }
}
