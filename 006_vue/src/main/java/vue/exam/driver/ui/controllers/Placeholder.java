/*
 * Declares an empty package-private class with no members.
 */
package vue.exam.driver.ui.controllers;

class Placeholder {}
