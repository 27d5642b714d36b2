/*
 * Empty type, passed as an extra constructor argument that NotifySelectionListener ignores.
 */
package vue.exam.driver.ui.dialog;

class ConstructorMarker {}
