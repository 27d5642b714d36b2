package vue.exam.driver.ui.controllers;

/**
 * A column of a data table: its header, the column it stands for, whether it is shown, and its
 * share of the width.
 */
final class TableColumn {

    private final String header;
    private final String target;
    private final Boolean visible;
    private final Integer weight;

    TableColumn(final String header, final String target, final Boolean visible, final Integer weight) {
        this.header = header;
        this.target = target;
        this.visible = visible;
        this.weight = weight;
    }

    String getHeader() {
        return header;
    }

    String getTarget() {
        return target;
    }

    /** Same as {@link #getHeader()}. */
    String getName() {
        return header;
    }

    Integer getWeight() {
        return weight;
    }

    boolean isVisible() {
        return !Boolean.FALSE.equals(visible);
    }
}
