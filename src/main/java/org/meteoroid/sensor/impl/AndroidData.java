/*
 * Exposes an AndroidSensor's readings through the sensor Data interface. Each getter reads the
 * sensor's floatValues and timestamp when it is called, so it returns the latest values rather
 * than those present at construction.
 */
package org.meteoroid.sensor.impl;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;

/**
 * Data that reads the latest three values and timestamp of its AndroidSensor.
 */
public class AndroidData implements Data {
	public AndroidData(AndroidSensor androidSensor,ChannelInfo channelInfo){
		this.androidSensor=androidSensor;
		this.channelInfo=channelInfo;
	}

	@Override
	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	@Override
	public double[] getDoubleValues() {
		double[] values=new double[androidSensor.floatValues.length];
		for(int i=0;i<values.length;i++){
			values[i]=androidSensor.floatValues[i];
		}
		return values;
	}

	@Override
	public int[] getIntValues() {
		int[] values=new int[androidSensor.floatValues.length];
		for(int i=0;i<values.length;i++){
			// The cast drops the fraction toward zero, so 9.8 gives 9 and -9.8 gives -9.
			values[i]=(int)androidSensor.floatValues[i];
		}
		return values;
	}

	@Override
	public long getTimestamp(int index) {
		// The index is ignored, so every value shares the sensor's single timestamp.
		return androidSensor.timestamp;
	}
	private AndroidSensor androidSensor;
	private ChannelInfo channelInfo;
	float uncertainty;
}
