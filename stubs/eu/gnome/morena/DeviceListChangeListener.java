// Stand-in for the scanner SDK's device-list callback, which can't be had.
package eu.gnome.morena;

public interface DeviceListChangeListener {

	void listChanged();
}
