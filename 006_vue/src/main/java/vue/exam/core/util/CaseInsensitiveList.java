/*
 * An ArrayList of strings whose contains, indexOf and remove(Object) match without regard to case.
 * Both contains and remove go through indexOf, so a change to the matching there changes all
 * three.
 */
package vue.exam.core.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of strings whose contains, indexOf and remove compare without regard to case.
 */
public class CaseInsensitiveList extends ArrayList<String> {
  private static final long serialVersionUID = 1L;

  public CaseInsensitiveList() {
  }

  public CaseInsensitiveList(Collection<String> values) {
    super(values);
  }

  @Override
  public boolean contains(Object value) {
    return indexOf(value) >= 0;
  }

  @Override
  public int indexOf(Object value) {
    for (int i = 0; i < size(); i++) {
      // A null element matches only a null argument. A non-null element never matches null,
      // because equalsIgnoreCase returns false for it.
      if (get(i) == null ? value == null : get(i).equalsIgnoreCase((String) value))
        return i;
    }
    return -1;
  }

  @Override
  public boolean remove(Object value) {
    int index = indexOf(value);
    if (index < 0)
      return false;
    // This calls the int overload, which removes by position, so only the first match is removed.
    remove(index);
    return true;
  }
}
