package vue.exam.driver.ui.controllers.validator;

/**
 * Counts the words of a response: the runs of characters between white space.
 */
public class ResponseScorer {

    public int countWords(final String text) {
        final String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    public int count(final String text) {
        return countWords(text);
    }

    public int score(final String text) {
        return countWords(text);
    }
}
