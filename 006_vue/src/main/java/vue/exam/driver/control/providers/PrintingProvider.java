package vue.exam.driver.control.providers;


/**
 * Prints items of the delivery.
 */
public interface PrintingProvider extends Service {

    int getPageCount();

    int getNumberOfPages();

    String getClassName();


    void printPending();
}
