package vue.exam.driver.control.printing;

import vue.exam.core.content.ContentNode;

/**
 * The printer of the delivery's items: it prints items between a header and a footer, and counts
 * the pages it printed. The printer is a bean of the delivery.
 */
public interface ItemRef {

    void print(ContentNode[] items, ContentNode header, ContentNode footer);

    /** Returns the number of pages of the last print. */
    int getPageCount();

    /** Returns the number of pages printed so far. */
    int getNumberOfPages();
}
