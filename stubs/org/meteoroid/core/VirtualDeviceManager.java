/*
 * Stand-in for the Android J2ME runtime's org.meteoroid.core.VirtualDeviceManager: the runtime registers
 * self with Android's SensorManager, and self hands each sensor event to the registered listeners.
 */
package org.meteoroid.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

import org.meteoroid.plugin.VirtualDevice;

public final class VirtualDeviceManager implements SensorEventListener {
	public static final VirtualDeviceManager self=new VirtualDeviceManager();
	private static final List<VirtualDevice.SensorChangeEventListener> listeners=new ArrayList<VirtualDevice.SensorChangeEventListener>();

	public static void addSensorChangeEventListener(VirtualDevice.SensorChangeEventListener listener) {
		listeners.add(listener);
	}

	public void onSensorChanged(SensorEvent event) {
		for(VirtualDevice.SensorChangeEventListener listener:listeners){
			listener.onSensorChanged(event);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		for(VirtualDevice.SensorChangeEventListener listener:listeners){
			listener.onAccuracyChanged(sensor, accuracy);
		}
	}
}
