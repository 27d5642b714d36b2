package vue.exam.driver.result;


/**
 * Exports the result of the delivery.
 */
public interface ResultExporter {

    void export();
}
