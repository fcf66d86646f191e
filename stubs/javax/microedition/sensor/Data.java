/*
 * Stand-in for JSR-256 (Mobile Sensor API) Data.
 */
package javax.microedition.sensor;

public interface Data {
	ChannelInfo getChannelInfo();
	double[] getDoubleValues();
	int[] getIntValues();
	long getTimestamp(int index);
}
