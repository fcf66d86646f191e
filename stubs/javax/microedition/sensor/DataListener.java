/*
 * Stand-in for JSR-256 (Mobile Sensor API) DataListener.
 */
package javax.microedition.sensor;

public interface DataListener {
	void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
