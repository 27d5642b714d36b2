// Stand-in for the scanner SDK's device, which can't be had.
package eu.gnome.morena;

public interface Device {
}
