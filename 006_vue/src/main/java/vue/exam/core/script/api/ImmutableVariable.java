package vue.exam.core.script.api;

import java.util.Set;

/**
 * This interface models a variable for an Immutable (inverted / outward
 * facing) Scripting API.
 */
public interface ImmutableVariable extends Scriptable {
    /**
     * Returns the name of the variable.
     *
     * @return the name of the variable.
     */
    String getName();

    /**
     * Returns the subvariable matching or null if none can be found that
     * matches name.
     *
     * @param name the name of the sub-variable to retrieve.
     * @return the subvariable matching or null if none can be found that
     *         matches name.
     */
    ImmutableVariable getSubVariable(String name);

    /**
     * Returns the subvariables for this variable (if any).  If no
     * subvariables are defined, returns an empty set.
     *
     * @return the subvariables for this variable (if any).  If no
     *         subvariables are defined, returns an empty set.
     */
    Set<ImmutableVariable> getSubVariables();

    /**
     * Returns the title of the variable.
     *
     * @return the title of the variable.
     */
    String getTitle();

    /**
     * Returns the type of the variable as a string (e.g. interaction,
     * sentence, outcome, script, etc.)
     *
     * @return the type of the variable as a string (e.g. interaction,
     *         sentence, outcome, script, etc.)
     */
    String getType();

    /**
     * Returns the object value of the variable.
     *
     * @return the object value of the variable.
     */
    Object objectValue();

    /**
     * Returns the variable's value formatted as a string.
     *
     * @return the variable's value formatted as a string.
     */
    String valueAsString();
    
    /**
     * Return the ident for this variable (relevant for cross-variable 
     * manipulations.)
     * 
     * @return Returns the respIdent.
     * 
     */
    String getRespIdent();
}
