package vue.exam.core.script.api;


/**
 * An objective of an item, as scripts see it.
 */
public interface ImmutableObjective {

    String getIdentity();

    String getText();
}
