/*
 * Orders immutable variables by the natural String order of their names, so case counts and
 * upper-case names sort before lower-case ones.
 */
package vue.exam.driver.ui.debug.format;

import java.util.Comparator;

import vue.exam.core.script.api.ImmutableVariable;

/**
 * Orders variables by name.
 */
final class VariableComparator implements Comparator<ImmutableVariable> {

    @Override
    public int compare(final ImmutableVariable first, final ImmutableVariable second) {
        return first.getName().compareTo(second.getName());
    }
}
