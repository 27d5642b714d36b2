package vue.exam.driver.control.providers.appstore;

import com.dorlera.calculator.CalculatorMode;

/**
 * The case of each calculator mode in the calculator's switches: 1 standard, 2 scientific, 3 the
 * third mode.
 */
final class ModeSwitchMap {

    static final int[] ordinalToCase = new int[CalculatorMode.values().length];

    static {
        ordinalToCase[CalculatorMode.STANDARD.ordinal()] = 1;
        ordinalToCase[CalculatorMode.SCIENTIFIC.ordinal()] = 2;
        ordinalToCase[CalculatorMode.FINANCIAL.ordinal()] = 3;
    }

    private ModeSwitchMap() {
    }
}
