package vue.exam.driver.result;


/**
 * A section of the result that is exported as a table.
 */
public interface ExportableSection {

    default void writeTable(TableWriter writer) {
        throw new UnsupportedOperationException("writeTable");
    }

    default String getDescription() {
        throw new UnsupportedOperationException("getDescription");
    }

    default String getName() {
        throw new UnsupportedOperationException("getName");
    }

    default void writeTo(TableWriter tableWriter) {
        throw new UnsupportedOperationException("writeTo");
    }

    default String getTitle() {
        throw new UnsupportedOperationException("getTitle");
    }

    default void write(TableWriter writer) {
        throw new UnsupportedOperationException("write");
    }

    default String getSheetName() {
        throw new UnsupportedOperationException("getSheetName");
    }

    default String getFileName() {
        throw new UnsupportedOperationException("getFileName");
    }

    default String getSectionName() {
        throw new UnsupportedOperationException("getSectionName");
    }
}
