package vue.exam.core.dispatch;

/**
 * Visits the nodes a {@link Dispatcher} walks: enter is called before a node's children, leave
 * after them.
 *
 * @param <T> the node type
 */
public interface Visitor<T> {
  /**
   * @return true to walk the node's children
   */
  boolean enter(T node);

  /**
   * @return true to go on with the walk
   */
  boolean leave(T node);
}
