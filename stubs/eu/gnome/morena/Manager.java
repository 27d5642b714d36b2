// Stand-in for the scanner SDK's device manager (TWAIN/WIA), which can't be had: no scanner
// driver is reached, so the list of devices is empty and scanning reports "no scanner".
package eu.gnome.morena;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Manager {

	private final List<DeviceListChangeListener> listeners = new ArrayList<DeviceListChangeListener>();

	public List<? extends Device> listDevices() {
		return Collections.emptyList();
	}

	public void addDeviceListChangeListener(DeviceListChangeListener listener) {
		listeners.add(listener);
	}

	public void close() {
	}
}
