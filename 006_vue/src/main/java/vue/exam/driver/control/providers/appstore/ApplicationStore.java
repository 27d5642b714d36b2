package vue.exam.driver.control.providers.appstore;

import java.util.SortedSet;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.Service;

/**
 * The applications the candidate may open at a node.
 */
public interface ApplicationStore extends Service {

    SortedSet<Application> getApplications(ContentNode item);

    Class getServiceType();

    String getServiceName();

    SortedSet<ApplicationDescriptor> getDescriptors();
}
