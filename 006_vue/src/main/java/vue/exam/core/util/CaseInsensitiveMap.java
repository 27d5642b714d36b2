package vue.exam.core.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map with String keys compared without regard to case. A key keeps the case it was first put
 * with. Null keys are not allowed.
 *
 * @param <K> the key type, String
 * @param <V> the value type
 */
public class CaseInsensitiveMap<K extends String, V> extends TreeMap<K, V> {
  private static final long serialVersionUID = 1L;

  @SuppressWarnings("unchecked")
  public CaseInsensitiveMap() {
    super((java.util.Comparator<? super K>) String.CASE_INSENSITIVE_ORDER);
  }

  /**
   * @param initialCapacity ignored; kept for callers that size their maps
   */
  public CaseInsensitiveMap(int initialCapacity) {
    this();
  }

  public CaseInsensitiveMap(Map<? extends K, ? extends V> map) {
    this();
    putAll(map);
  }
}
