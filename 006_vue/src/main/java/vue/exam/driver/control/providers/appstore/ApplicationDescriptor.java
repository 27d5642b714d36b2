package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;


/**
 * Describes an application the candidate may open.
 */
public interface ApplicationDescriptor extends Comparable<Object> {

    /** Returns the name the application is shown under. */
    String getLabel();

    /** Returns the small icon the exam gives the application, or {@code null}. */
    ImageIcon getCustomSmallIcon();

    /** Returns the large icon the exam gives the application, or {@code null}. */
    ImageIcon getCustomLargeIcon();

    /** Returns the exam's small icon, else the application's own. */
    ImageIcon getSmallIcon();

    /** Returns the exam's large icon, else the application's own. */
    ImageIcon getLargeIcon();

    /** Makes the application the descriptor describes. */
    Application createApplication();

    /** Returns the path of the application's program, {@code null} for one inside the delivery. */
    default String getFilePath() {
        return null;
    }
}
