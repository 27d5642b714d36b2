// Stand-in for the vendor's scientific calculator emulator component, which can't be had. Like
// the four-function stand-in, and it reads the state file that it is given (the state itself is not kept).
package com.ti.eps.ngiexamcalc.TestAgency.PPD_TI30;

import com.ti.eps.ngi4functionexamcalc.TestAgency.FourFunction.FourFunctionEmulatorComponent;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

public class ScientificEmulatorComponent extends FourFunctionEmulatorComponent {

	public ScientificEmulatorComponent(Container container) {
		super(container);
	}

	public void LoadCalcFromStateFile(URL stateFile) {
		try (InputStream in = stateFile.openStream()) {
			in.readAllBytes();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
