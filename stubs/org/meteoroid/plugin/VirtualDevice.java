/*
 * Stand-in for the Android J2ME runtime's org.meteoroid.plugin.VirtualDevice: its nested listener for
 * Android sensor events.
 */
package org.meteoroid.plugin;

import android.hardware.SensorEventListener;

public interface VirtualDevice {
	interface SensorChangeEventListener extends SensorEventListener {
		void init();
	}
}
