/*
 * Gives each ViewMode ordinal a switch case number: CANDIDATE maps to 1, AUTHOR to 2, and any
 * other ordinal keeps the default 0.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;

/**
 * Maps {@link ViewMode} ordinals to switch case indexes.
 */
class ViewModeIndex
{
    static final int[] INDEX = new int[ViewMode.values().length];

    static
    {
        try
        {
            // The catch lets the table still load if that constant is absent from ViewMode at run
            // time.
            INDEX[ViewMode.CANDIDATE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            INDEX[ViewMode.AUTHOR.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
    }
}
