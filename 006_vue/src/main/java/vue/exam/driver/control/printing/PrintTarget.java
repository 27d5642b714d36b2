package vue.exam.driver.control.printing;

/**
 * A component that is printed in pages.
 */
public interface PrintTarget {

    /**
     * Finds where a page that shows the component from {@code top} to {@code bottom} (in pixels)
     * should end so that no line is cut.
     *
     * @return the bottom of the page, {@code null} if the page may end at {@code bottom}
     */
    Integer findSlice(int top, int bottom);
}
