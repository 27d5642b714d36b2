package com.dorlera.exam.driver.control.evaluators;

import com.dorlera.exam.scoring.VariableBounds;
import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;

/**
 * Per-spec lookup of aliases, bounds and titles for the variables one evaluation produces.
 */
public final class EngineDictionary {


    /**
     * Keys keep the case they were added with. Lookups go through lookupIgnoreCase.
     */
    private final Map<String, String> aliasToName = new HashMap<String, String>();


    /**
     * Keys keep their original case. If two keys differ only by case, a lookup returns whichever
     * the HashMap iterates first.
     */
    private final Map<String, String> nameToAlias = new HashMap<String, String>();


    /**
     * Keys are lower-cased, and both the name and its alias point to the same bounds object.
     */
    private final Map<String, VariableBounds> nameToBounds = new HashMap<String, VariableBounds>();


    /**
     * Keys keep their original case. The title lookups try an exact name match first, then resolve
     * the argument as an alias.
     */
    private final Map<String, String> nameToTitle = new HashMap<String, String>();


    private final EvaluatorSpec spec;

    /**
     * Class constructor.
     */
    public EngineDictionary(EvaluatorSpec spec) {
        this.spec = spec;
    }

    public EvaluatorSpec getSpec() {
        return (spec);
    }

    /**
     * Registers an alias for a variable name.
     *
     * @param vname the variable name
     * @param alias the alias for the variable name
     */
    public void addAlias(String vname, String alias) {
        if (vname == null) {
            throw new IllegalArgumentException("Null: vname");
        }

        if (alias == null) {
            throw new IllegalArgumentException("Null: alias");
        }

        // Re-adding an alias points it at the new name. Giving a name a new alias leaves the old
        // alias still mapped in aliasToName.
        aliasToName.put(alias, vname);
        nameToAlias.put(vname, alias);
    }

    /**
     * @param variableName   the variable name
     * @param variableAlias  the variable alias, may be null
     * @param variableBounds the bounds for the variable
     */
    public void addBounds(String variableName, String variableAlias, VariableBounds variableBounds) {
        Validator.notNull("variableName", variableName);
        Validator.notNull("vBovariableBoundsunds", variableBounds);

        nameToBounds.put(variableName.toLowerCase(), variableBounds);

        if (variableAlias != null && !variableName.equals(variableAlias)) {
            // add the alias if it is used and different from the canonical
            // variable name.
            nameToBounds.put(variableAlias.toLowerCase(), variableBounds);
        }
    }

    /**
     * @param vname the variable name
     * @param title the title for the variable
     */
    void addTitle(String vname, String title) {
        Validator.notNull("vname", vname);
        Validator.notNull("title", title);

        nameToTitle.put(vname, title);
    }

    /**
     * @param v the variable to alias
     * @return null if the variable has no alias, the variable itself if its
     *         alias equals its name, otherwise a copy named by the alias.
     */
    public Variable asAliased(Variable v) {
        if (v == null) {
            throw new IllegalArgumentException("Null: v");
        }

        String vname = v.getName();
        String alias = lookupAlias(vname);

        // Three outcomes: no alias gives null, an alias equal to the name returns v unchanged, and
        // otherwise a copy named by the alias is returned.
        return alias == null ? null : alias.equals(vname) ? v : v.copy(alias);
    }


    public Collection<String> getAliases() {
        // Returns the map's live values view, not a snapshot.
        return nameToAlias.values();
    }

    /**
     * Get the bounds for a given variable name or alias. If the specified name is not known to this DICTIONARY, then
     * null is returned.
     *
     * @param varName - the variable name or alias
     * @return the VariableBounds in effect for the given name or alias or null if unknown.
     */
    public VariableBounds getBounds(String varName) {
        Validator.notEmpty("varName", varName);

        // Lower-cased to match the keys stored by addBounds.
        varName = varName.toLowerCase();

        return (nameToBounds.get(varName));
    }

    /**
     * Return a true value if a title is registered for the supplied variable name or alias.
     *
     * @param variable the variable name or alias
     * @return true if a title is registered
     */
    boolean hasTitle(String variable) {
        Validator.notNull("variable", variable);

        if (nameToTitle.containsKey(variable)) {
            // the supplied variable name was actually used in this fashion
            // is not an alias.
            return true;
        }

        // if the supplied variable is an alias, then the variable name used as
        // the
        // map key will be some surrogate variable name.
        String vname = lookupName(variable);

        // does the returned name key-in properly?
        // vname == null implies not an alias.
        return (vname == null ? false : nameToTitle.containsKey(vname));
    }


    public boolean isAliased(String vname) {
        String alias = lookupAlias(vname);
        // An unknown name gives false, and so does an alias equal to the name.
        return (alias == null ? false : !alias.equals(vname));
    }

    /**
     * Locate the variable alias for the corresponding name.
     *
     * @param vname the variable name
     * @return the alias or null if the supplied name is unknown.
     */
    String lookupAlias(String vname) {
        return lookupIgnoreCase(vname, nameToAlias);
    }

    private static String lookupIgnoreCase(String searchKey, Map<String, String> map) {

        String matchingKey = null;

        // Linear scan over all keys. A null searchKey matches nothing.
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(searchKey)) {
                matchingKey = key;
                break;
            }
        }

        // When nothing matched, this is get(null), which yields null because addAlias never stores
        // a null key.
        return map.get(matchingKey);
    }

    /**
     * Locate the variable name for the corresponding alias.
     *
     * @param alias the alias
     * @return a variable name or null if the supplied alias is unknown.
     */
    public String lookupName(String alias) {
        return lookupIgnoreCase(alias, aliasToName);
    }

    /**
     * Locate the title for a variable.
     *
     * @param variable the variable name or alias.
     * @return the title if found, otherwise null.
     */
    String lookupTitle(String variable) {
        Validator.notNull("variable", variable);

        String result = null;

        // An exact name match takes precedence over resolving the argument as an alias.
        if (nameToTitle.containsKey(variable)) {
            result = nameToTitle.get(variable);
        } else {
            String vname = lookupName(variable);
            result = (vname == null ? null : nameToTitle.get(vname));
        }

        return result;
    }

}
