/*
 * Provides a text caret that never shows. The constructor hides the caret and the selection and
 * stops caret updates through the superclass. The overrides then ignore later show requests,
 * report the caret as hidden and inactive, and paint nothing.
 */
package vue.exam.driver.ui.components;

import java.awt.Graphics;

import javax.swing.text.DefaultCaret;

public class InvisibleCaret extends DefaultCaret {
  static final long serialVersionUID = -7766803352889644888L;

  public InvisibleCaret() {
    // The super calls are needed because this class's own setters ignore their argument.
    super.setVisible(false);
    super.setSelectionVisible(false);
    super.setUpdatePolicy(NEVER_UPDATE);
  }

  @Override
  public boolean isActive() { return false; }

  @Override
  public void setVisible(boolean visible) { /* NOP */ }

  @Override
  public boolean isVisible() { return false; }

  @Override
  public void setSelectionVisible(boolean visible) { /* NOP */ }

  @Override
  public boolean isSelectionVisible() { return false; }

  @Override
  public void paint(Graphics g) { /* NOP */ }
}
