package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders score tables by their value at an ability, the highest first.
 */
final class ScoreComparator implements Comparator<ScoreTable> {

    private final double ability;

    ScoreComparator(final double ability) {
        this.ability = ability;
    }

    @Override
    public int compare(final ScoreTable first, final ScoreTable second) {
        return Double.compare(second.lookup(ability), first.lookup(ability));
    }
}
