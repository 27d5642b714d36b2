/*
 * Contract shared by embeddable calculator emulators: a Swing component, a host container and
 * lifecycle calls.
 */
package com.dorlera.calculator;

import java.awt.Container;

import javax.swing.JComponent;

public interface Calculator {
	
	Container getContainer();
	JComponent getJComponent();
	void reset();
	void setContainer(Container container);
	void start();
	void stop();
}
