package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;


/**
 * Describes an application the candidate may open.
 */
public interface ApplicationDescriptor {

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
}
