package vue.exam.driver.control.providers.ordering;

import java.util.Comparator;

/**
 * Orders score tables from the most eligible candidate to the least.
 */
final class ScoreOrder implements Comparator<ScoreTable> {

    @Override
    public int compare(final ScoreTable first, final ScoreTable second) {
        return first.getFilter().compareTo(second.getFilter());
    }
}
