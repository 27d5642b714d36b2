/*
 * Defines the base of typed outcome variables. Subclasses supply the type and value, while this
 * class keeps the name, an optional title and response identifier, and sub-variables keyed by
 * name. Copies are rebuilt through the type from the value's text, and comparison chooses numeric,
 * natural or text order by the classes of the values.
 */
package vue.exam.driver.control.evaluators;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A named, typed outcome value, with an optional title, the response it belongs to and named
 * sub-variables. Variables compare by value: numbers by size, others by their natural order.
 */
public abstract class Variable implements Comparable<Variable>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private String title;
    private String respIdent;
    /**
     * Insertion order is kept, and adding a sub-variable whose name is already present replaces
     * the earlier one.
     */
    private final Map<String, Variable> subVariables = new LinkedHashMap<String, Variable>();

    protected Variable(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Null: name");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRespIdent() {
        return respIdent;
    }

    public void setRespIdent(String respIdent) {
        this.respIdent = respIdent;
    }

    public abstract VariableType getType();

    /**
     * @return the value of this variable (an Integer, Double, String or Boolean).
     */
    public abstract Object objectValue();

    public String valueAsString() {
        return String.valueOf(objectValue());
    }

    /**
     * @return a variable of the given name with this variable's value, title, response and
     *         sub-variables.
     */
    public Variable copy(String newName) {
        // The value goes through its text and is parsed again by the type's factory; the
        // sub-variables added are the same objects, not copies.
        Variable copy = getType().makeVariable(newName, title, valueAsString());
        copy.setRespIdent(respIdent);
        copy.addAllSubVariables(subVariables.values());
        return copy;
    }

    public void addSubVariable(Variable variable) {
        subVariables.put(variable.getName(), variable);
    }

    public void addAllSubVariables(Collection<Variable> variables) {
        for (Variable variable : variables) {
            addSubVariable(variable);
        }
    }

    public void clearSubVariables() {
        subVariables.clear();
    }

    public Variable getSubVariable(String name) {
        return subVariables.get(name);
    }

    public Set<Variable> getSubVariables() {
        // A new set is built on each call, so changing it does not touch the stored sub-variables.
        return new LinkedHashSet<Variable>(subVariables.values());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compareTo(Variable other) {
        Object value = objectValue();
        Object otherValue = other.objectValue();
        if (value instanceof Number && otherValue instanceof Number) {
            // Mixed numbers compare as doubles: Integer 2 against Double 2.5 gives a negative
            // result.
            return Double.compare(((Number) value).doubleValue(), ((Number) otherValue).doubleValue());
        }
        if (value.getClass() == otherValue.getClass()) {
            return ((Comparable) value).compareTo(otherValue);
        }
        // Values of different non-numeric classes fall back to text order. For example, Boolean
        // true against String "abc" compares "true" with "abc" and gives a positive result.
        return valueAsString().compareTo(other.valueAsString());
    }

    @Override
    public String toString() {
        return name + "=" + valueAsString();
    }
}
