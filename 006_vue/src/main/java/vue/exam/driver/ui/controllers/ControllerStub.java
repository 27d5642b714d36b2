/*
 * Declares an empty package-private class with no members or behavior.
 */
package vue.exam.driver.ui.controllers;

class ControllerStub {

}
