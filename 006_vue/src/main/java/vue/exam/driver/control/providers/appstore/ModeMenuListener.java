/*
 * Switches its CalculatorApplication to one fixed mode when the menu item fires.
 */
package vue.exam.driver.control.providers.appstore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dorlera.calculator.CalculatorMode;

class ModeMenuListener implements ActionListener {
   final CalculatorMode mode;

   ModeMenuListener(CalculatorApplication application, CalculatorMode mode) {
      this.application = application;
      this.mode = mode;
   }

   public void actionPerformed(ActionEvent e) {
      // Choosing the mode that is already active does nothing, so its calculator is not reset or
      // rebuilt.
      if (!this.mode.equals(this.application.currentMode)) {
         this.application.currentMode = this.mode;
         this.application.refreshCalculator();
      }
   }

   final CalculatorApplication application;
}
