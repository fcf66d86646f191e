/*
 * Receives device sensor events by registering with the virtual device manager when built, and
 * keeps the latest reading in package-visible fields that other classes read directly. Each event
 * copies three values, the accuracy and the timestamp, and labels the values by sensorType;
 * onAccuracyChanged updates only the accuracy.
 */
package org.meteoroid.sensor.impl;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.meteoroid.core.VirtualDeviceManager;
import org.meteoroid.plugin.VirtualDevice;

public class AndroidSensor implements VirtualDevice.SensorChangeEventListener{
	
	public AndroidSensor() {
		VirtualDeviceManager.addSensorChangeEventListener(this);

		// Type 2 selects the axisX/axisY/axisZ labels; type 1 would label yaw, pitch and roll, and
		// any other value leaves events ignored.
		sensorType=2;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 if(sensorType==1){
			 floatValues[0]=event.values[0];
		     floatValues[1]=event.values[1];
		     floatValues[2]=event.values[2];
		     strings[0]="yaw";
		     strings[1]="pitch";
		     strings[2]="roll";
		     accuracy=event.accuracy;
		     timestamp=event.timestamp; 
	     }
		 if(sensorType==2){
			 floatValues[0]=event.values[0];
		     floatValues[1]=event.values[1];
		     floatValues[2]=event.values[2];
		     strings[0]="axisX";
		     strings[1]="axisY";
		     strings[2]="axisZ";
		     accuracy=event.accuracy;
		     timestamp=event.timestamp; 
	     }
		 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		this.accuracy = accuracy;
	}
	
	
	@Override
	public void init() {
		
	}
	int sensorType;
	int[] intOValues={-359,-315,-270,-225,-180,-135,-90,-45,0,45,90,135,180,225,270,315,359};
	int[] intTValues={-60,-50,-40,-30,-20,-10,0,10,20,30,40,50,60,70,80,90,100};
	double[] douValues={-1.0,-0.9,-0.8,-0.7,-0.6,-0.5,-0.4,-0.3,-0.2,-0.1,0.0,0.1,0.2,0.3,0.4,0.5,0.6,0.7,0.8,0.9,1.0};
	Object[] objValues=new Object[0];
	float[] floatValues=new float[3];
	int accuracy;
	long timestamp;
	String[] strings=new String[3];
}
