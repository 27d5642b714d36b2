/*
 * Visitor that, on entering each content node, reads the node's RANK_ADJUSTERS attribute. For
 * every adjuster node declared there, it makes a NodeAdjuster through the secondary bean factory,
 * configures it with that node and keeps it in visit order. It never stops a walk, since enter and
 * leave both return true.
 */
package vue.exam.driver.control.providers;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Visitor;

/**
 * Collects the rank adjusters the nodes of a part of the content declare ({@code RANK_ADJUSTERS}),
 * making each from its node.
 */
final class AdjusterCollector implements Visitor<ContentNode> {

    private final SecondaryBeanFactory factory;
    private final List<NodeAdjuster> adjusters = new ArrayList<NodeAdjuster>();

    /**
     * The second constructor argument is not kept.
     */
    AdjusterCollector(final SecondaryBeanFactory factory, final Object unused) {
        this.factory = factory;
    }

    @Override
    public boolean enter(final ContentNode node) {
        final ContentNode[] declared = node.getAttribute(AttributeKey.RANK_ADJUSTERS);
        if (declared != null) {
            for (final ContentNode adjusterNode : declared) {
                final NodeAdjuster adjuster = factory.create(adjusterNode);
                adjuster.configure(adjusterNode);
                adjusters.add(adjuster);
            }
        }
        return true;
    }

    @Override
    public boolean leave(final ContentNode node) {
        return true;
    }

    /**
     * Returns the live list, not a copy, so later visits add to what callers already hold.
     */
    List<NodeAdjuster> getAdjusters() {
        return adjusters;
    }
}
