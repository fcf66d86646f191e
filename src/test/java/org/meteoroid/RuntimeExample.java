package org.meteoroid;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.Enumeration;

import javax.microedition.pim.PIMItem;
import javax.microedition.sensor.SensorConnection;

import org.meteoroid.core.JavaApplicationManager;
import org.meteoroid.core.VirtualDeviceManager;
import org.meteoroid.pim.impl.ContactDao;
import org.meteoroid.pim.impl.ContactEnumeration;
import org.meteoroid.sensor.impl.AndroidSensorConnection;

/**
 * The runtime's part. A program's Connector.open("sensor:acceleration"): Android's accelerometer events go to
 * VirtualDeviceManager, and the answer is an AndroidSensorConnection. A program's contact list items():
 * the runtime names the activity behind the program, and the answer is a ContactEnumeration.
 */
public final class RuntimeExample {
	public static SensorConnection openSensor(Activity activity) {
		SensorManager sensorManager=(SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor gives null on a device without an accelerometer, and then no events
		// arrive.
		sensorManager.registerListener(VirtualDeviceManager.self, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		return new AndroidSensorConnection();
	}

	public static Enumeration<PIMItem> openContacts(Activity activity) {
		// Set before the ContactEnumeration is made, as the runtime does when it starts a program;
		// it stays set for later calls.
		JavaApplicationManager.getInstance().getAndroidActivityProxy().setActivity(activity);
		return new ContactEnumeration(new ContactDao());
	}
}
