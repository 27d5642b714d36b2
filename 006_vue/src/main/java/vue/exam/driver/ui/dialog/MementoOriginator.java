/*
 * Lets an object save its state as an opaque memento and restore it later.
 */
package vue.exam.driver.ui.dialog;

public interface MementoOriginator
{
  Object saveToMemento();
  void restoreFromMemento(Object aMemento);
}
