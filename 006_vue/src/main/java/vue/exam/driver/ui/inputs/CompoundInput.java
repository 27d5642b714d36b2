package vue.exam.driver.ui.inputs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A series of inputs that are saved together.
 *
 * @param <T> the type of the inputs
 */
public final class CompoundInput<T extends InputDescriptor> implements InputDescriptor, Iterable<T> {

  private static final long serialVersionUID = 1L;

  private final List<T> inputs = new ArrayList<T>();

  public void add(T input) {
    inputs.add(input);
  }

  public int size() {
    return inputs.size();
  }

  @Override
  public Iterator<T> iterator() {
    return inputs.iterator();
  }

  @Override
  public String getInputAsString() {
    StringBuilder text = new StringBuilder();
    for (T input : inputs) {
      text.append(input.getInputAsString());
    }
    return text.toString();
  }
}
