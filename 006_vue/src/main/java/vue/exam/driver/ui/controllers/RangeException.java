/*
 * A checked exception that carries no message or state beyond its type.
 */
package vue.exam.driver.ui.controllers;

public class RangeException extends Exception {
	private static final long serialVersionUID = -458454322071390071L;
}
