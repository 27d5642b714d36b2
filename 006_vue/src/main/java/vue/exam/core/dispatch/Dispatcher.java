package vue.exam.core.dispatch;

/**
 * Walks a structure from a node, handing each node it reaches to a visitor.
 *
 * @param <T> the node type
 * @param <V> the visitor type
 */
public interface Dispatcher<T, V> {
  /**
   * @return true if the walk ran to its end, false if the visitor stopped it
   */
  boolean dispatch(T node, V visitor);
}
