package vue.exam.core.script.api;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;

/**
 * This implementation of <code>ImmutableVariable</code> provides an immutable
 * interface for use by scripts to examine variables.
 */
public final class ImmutableVariableImpl implements ImmutableVariable {
    /**
     * The variable used as a proxy for an ImmutableVariable
     */
    private final Variable proxy;
    private static final String decodedString;

    /**
     * Creates an instance of this class for a specified variable.
     *
     * @param proxy the class to use as the backing store for this proxy.
     */
    public ImmutableVariableImpl(final Variable proxy) {
        if (proxy == null) {
            throw new IllegalArgumentException(ImmutableVariableImpl.decodedString);
        }
        this.proxy = proxy;
    }

    /**
     * Returns the name of the variable.
     *
     * @return the name of the variable.
     */
    @Override
    public String getName() {
        return this.proxy.getName();
    }

    /**
     * Returns the subvariable matching name or null if no such variables can be found.
     *
     * @param name the name of the sub-variable to retrieve.
     * @return the subvariable matching name or null if no such variables can be found.
     */
    @Override
    public ImmutableVariable getSubVariable(final String name) {
        final Variable subVariable = this.proxy.getSubVariable(name);
        return (subVariable == null) ? null : new ImmutableVariableImpl(subVariable);
    }

    /**
     * Returns the set of ImmutableVariables associated with this variable, or an
     * empty set if there are none associated with the variable.
     *
     * @return the set of ImmutableVariables associated with this variable, or an
     *         empty set if there are none associated with the variable.
     */
    @Override
    public Set<ImmutableVariable> getSubVariables() {
        final Set<Variable> subVariables = this.proxy.getSubVariables();
        final HashSet<ImmutableVariable> set = new HashSet<ImmutableVariable>();
        final Iterator<Variable> iterator = subVariables.iterator();
        while (iterator.hasNext()) {
            set.add(new ImmutableVariableImpl(iterator.next()));
        }
        return set;
    }

    /**
     * Returns the title of the variable.
     *
     * @return the title of the variable.
     */
    @Override
    public String getTitle() {
        return this.proxy.getTitle();
    }

    /**
     * Returns the type of the variable (e.g. interaction, program, variable, etc) as a string.
     *
     * @return the type of the variable (e.g. interaction, program, variable, etc) as a string.
     */
    @Override
    public String getType() {
        return this.proxy.getType().getLabel();
    }

    /**
     * Returns the variable's value.
     *
     * @return the variable's value.
     */
    @Override
    public Object objectValue() {
        return this.proxy.objectValue();
    }

    /**
     * Returns the variable's value formatted as a string.
     *
     * @return the variable's value formatted as a string.
     */
    @Override
    public String valueAsString() {
        return this.proxy.valueAsString();
    }
    
    @Override
    public String getRespIdent() {
        return this.proxy.getRespIdent();
    }

    /**
     * Decodes an obfuscated string constant by XOR-ing each character with a rotating key.
     */
    private static String decodeString(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0: {
                    key = 92;
                    break;
                }
                case 1: {
                    key = 21;
                    break;
                }
                case 2: {
                    key = 76;
                    break;
                }
                case 3: {
                    key = 127;
                    break;
                }
                default: {
                    key = 59;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        decodedString = decodeString("");
    }
    

}
