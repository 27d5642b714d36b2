package vue.exam.driver.control.providers.appstore;


/**
 * Describes an application the candidate may open.
 */
public interface ApplicationDescriptor {

    /** Returns the name the application is shown under. */
    String getLabel();
}
