package org.meteoroid.sensor.impl;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.SensorInfo;

/**
 * The accelerometer: one channel carrying the x, y and z values.
 */
public class AndroidSensorInfo implements SensorInfo {
	@Override
	public ChannelInfo[] getChannelInfos() {
		return new ChannelInfo[]{androidChannelInfo};
	}

	@Override
	public String getUrl() {
		return "sensor:acceleration";
	}
	private AndroidChannelInfo androidChannelInfo=new AndroidChannelInfo();
}
