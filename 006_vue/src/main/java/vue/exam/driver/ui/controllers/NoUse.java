package vue.exam.driver.ui.controllers;

/**
 * Holds the flag that the loops of this package check; when set they stop after their first element.
 */
final class NoUse {

    static boolean delve;

    private NoUse() {
    }
}
