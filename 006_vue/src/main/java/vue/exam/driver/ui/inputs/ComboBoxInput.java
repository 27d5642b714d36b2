/*
 * Records a drop-down choice as the selected pair, the full list it came from and, optionally, the
 * choice it replaced.
 */
package vue.exam.driver.ui.inputs;

import java.util.List;

/**
 * The selected choice of a drop-down list, together with all its choices.
 */
public final class ComboBoxInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private final TransferablePairInput selected;
  private final List<TransferablePairInput> list;
  private final TransferablePairInput previous;

  public ComboBoxInput(TransferablePairInput selected, List<TransferablePairInput> list) {
    // Without a previous choice, previous stays null.
    this(selected, list, null);
  }

  public ComboBoxInput(TransferablePairInput selected, List<TransferablePairInput> list,
      TransferablePairInput previous) {
    this.selected = selected;
    this.list = list;
    this.previous = previous;
  }

  public TransferablePairInput getSelected() {
    return selected;
  }

  public List<TransferablePairInput> getList() {
    return list;
  }

  public TransferablePairInput getPrevious() {
    return previous;
  }

  @Override
  public String getInputAsString() {
    // Logged as the selected key, e.g. the pair ("b", "<b>Blue</b>") gives "b"; with no selection
    // the text is null.
    return selected == null ? null : selected.getKey();
  }
}
