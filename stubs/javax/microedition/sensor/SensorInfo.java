/*
 * Stand-in for JSR-256 (Mobile Sensor API) SensorInfo: the members the runtime pieces use.
 */
package javax.microedition.sensor;

public interface SensorInfo {
	ChannelInfo[] getChannelInfos();
	String getUrl();
}
