/*
 * Defines a session that is filled before it selects. Content is added per source node and a
 * selection number and constraints are set, each returning a LoftSession so the calls can be
 * chained. selectContent then picks for a source, and validate runs a number of iterations.
 */
package vue.exam.driver.control.providers.loft;

import com.dorlera.exam.geck.validation.ConstraintValidator;
import java.util.List;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * A session that selects the content of a linear-on-the-fly form.
 */
public interface LoftSession {

    LoftSession addContent(ProviderTreeNode source, List<ContentNode> content);

    LoftSession addSelectionNumber(int selectionNumberValue);

    List<ContentNode> selectContent(ProviderTreeNode source);

    LoftSession setConstraints(String constraints);

    ConstraintValidator validate(int iterations);
}
