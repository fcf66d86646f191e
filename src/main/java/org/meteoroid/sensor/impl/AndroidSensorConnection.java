/*
 * Implements a sensor connection over one reading: a private AndroidSensor subclass receives
 * device events and forwards them to a registered DataListener, while getData returns a
 * one-element array holding the AndroidData that wraps that sensor. Channel and SensorInfo lookups
 * return fixed instances created with the connection. The state starts opened, setDataListener
 * moves it to listening, removeDataListener back to opened, and close to closed while dropping the
 * listener.
 */
package org.meteoroid.sensor.impl;

import android.hardware.SensorEvent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import javax.microedition.io.Connection;
import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;

public class AndroidSensorConnection implements SensorConnection {
	private AndroidSensorInfo androidSensorInfo=new AndroidSensorInfo();
	// Hands each event on to the data listener, if one is set.
	private AndroidSensor androidSensor=new AndroidSensor(){
		@Override
		public void onSensorChanged(SensorEvent event) {
			super.onSensorChanged(event);
			if(dataListener!=null){
				// Passes the shared one-element data array and false for the data-lost flag.
				dataListener.dataReceived(AndroidSensorConnection.this, data, false);
			}
		}
	};
	private Channel channel;
	private Connection connection;
	/**
	 * Field initializers run in textual order, so androidSensor and androidSensorInfo already
	 * exist when this line runs.
	 */
	private AndroidData androidData=new AndroidData(androidSensor,androidSensorInfo.getChannelInfos()[0]);
	private Data[] data={androidData};
	private AndroidChannel androidChannel=new AndroidChannel(this,androidData);
	private DataListener dataListener;
	private SensorInfo sensorInfo;
	private String errorText;
	private int[] errorCodes=new int[0];
	private int state=STATE_OPENED;
	private int bufferSize;
	private long bufferingPeriod;
	private boolean isTimestampIncluded;
	private boolean isUncertaintyIncluded;
	private boolean isValidityIncluded;
	private Reader reader=new Reader(){
		 @Override
		 public int read(char[] buffer, int charOffset, int length) throws IOException{
             String[] strings=androidSensor.strings;
		     StringBuffer sb=new StringBuffer();
		  	 for(int i=0;i<androidSensor.strings.length;i++){
		         sb=sb.append(strings[i]);
		         length=sb.length();
				 for(int j=0;j<length;j++){
					 buffer[j]=sb.charAt(j);
				 }
			 }
		     return length;
		 }

		
		@Override
		public void close() throws IOException {
			
		}
		 
    };
    private BufferedReader buffer=new BufferedReader(reader);
    
    public AndroidSensorConnection(){
        try {
        	// BufferedReader.read() fills its buffer through the reader above and returns the
        	// first character, so bufferSize starts as that character's code, 110 for 'n' when no
        	// event has arrived yet.
        	bufferSize=buffer.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    @Override
	public void close() throws IOException {
		dataListener=null;
		state=STATE_CLOSED;
	}

	@Override
	public Channel getChannel(ChannelInfo channelInfo) {
		channel=androidChannel;
		return channel;
	}

	@Override
	public Data[] getData(int bufferSize) throws IOException {
		// bufferSize is recorded, but the returned array always has its single element.
		this.bufferSize=bufferSize;
		// Each slot receives the same shared AndroidData instance.
		for(int i=0;i<data.length;i++){
			data[i]=androidData;
		}
		return data;
	}

	@Override
	public Data[] getData(int bufferSize, long bufferingPeriod,
			boolean isTimestampIncluded, boolean isUncertaintyIncluded,
			boolean isValidityIncluded) throws IOException {
		this.bufferSize=bufferSize;
		this.bufferingPeriod=bufferingPeriod;
		this.isTimestampIncluded=isTimestampIncluded;
		this.isUncertaintyIncluded=isUncertaintyIncluded;
		this.isValidityIncluded=isValidityIncluded;
		for(int i=0;i<data.length;i++){
			data[i]=androidData;
			System.currentTimeMillis();
		}
		return data;
	}
	
	@Override
	public int[] getErrorCodes() {
		return errorCodes;
	}

	@Override
	public String getErrorText(int errorCode) {
		// Ignores the errorCode argument and returns "errorsReported" when any codes exist, or
		// throws IllegalArgumentException when there are none.
		for(int i=0;i<errorCodes.length;i++){
			errorCode=errorCodes[i];
			errorText="errorsReported";
			Log.i("Get Error Text",errorText+"**********");
		}
		// errorCodes is private and starts empty with nothing here replacing it, so the loop never
		// runs and this line throws.
		if(errorText==null) throw new IllegalArgumentException("no error "+errorCode);
		return errorText;
	}

	@Override
	public SensorInfo getSensorInfo() {
		sensorInfo=androidSensorInfo;
		return sensorInfo;
	}

	@Override
	public int getState() {
		 return state;
	}

	@Override
	public void removeDataListener() {
		dataListener=null;
		state=STATE_OPENED;
	}

	@Override
	public void setDataListener(DataListener dataListener, int bufferSize) {
		this.dataListener=dataListener;
		this.bufferSize=bufferSize;
        
		state=STATE_LISTENING;
	}

	@Override
	public void setDataListener(DataListener dataListener, int bufferSize,
			long bufferingPeriod, boolean isTimestampIncluded,
			boolean isUncertaintyIncluded, boolean isValidityIncluded) {
		this.dataListener=dataListener;
		this.bufferSize=bufferSize;
		this.bufferingPeriod=bufferingPeriod;
		this.isTimestampIncluded=isTimestampIncluded;
		this.isUncertaintyIncluded=isUncertaintyIncluded;
		this.isValidityIncluded=isValidityIncluded;
		state=STATE_LISTENING;
        }
}
