package vue.exam.driver.result;


/**
 * A section of the result that is exported as a table. The exporters name its parts in several
 * ways; each name hands on to the next, so any one an exporter writes answers for all:
 * {@link #write} to {@link #writeTo} to {@link #writeTable}; the section name
 * {@link #getSectionName} to {@link #getName} to {@link #getSheetName} to {@link #getTitle}; its
 * label {@link #getFieldNames} to {@link #getDescription} to {@link #getFileName} to
 * {@link #getTitle}.
 */
public interface ExportableSection {

    /** Writes the table of the section. */
    default void write(TableWriter writer) {
        writeTo(writer);
    }

    default void writeTo(TableWriter tableWriter) {
        writeTable(tableWriter);
    }

    default void writeTable(TableWriter writer) {
        throw new UnsupportedOperationException(getClass().getName() + " writes no table");
    }

    /** Returns the name of the section. */
    default String getSectionName() {
        return getName();
    }

    default String getName() {
        return getSheetName();
    }

    default String getSheetName() {
        return getTitle();
    }

    /** Returns the label of the section. */
    default String getFieldNames() {
        return getDescription();
    }

    default String getDescription() {
        return getFileName();
    }

    default String getFileName() {
        return getTitle();
    }

    default String getTitle() {
        return null;
    }
}
