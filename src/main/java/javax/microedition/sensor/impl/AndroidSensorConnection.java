package javax.microedition.sensor.impl;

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

/**
 * SensorConnection that creates its own sensor, channel, info and data objects on construction.
 */
public class AndroidSensorConnection implements SensorConnection {
	private AndroidSensorInfo androidSensorInfo=new AndroidSensorInfo();
	private AndroidSensor androidSensor=new AndroidSensor();
	private AndroidChannel androidChannel=new AndroidChannel();
	private Channel channel;
	private Connection connection;
	private AndroidData androidData=new AndroidData();
	private Data[] data;
	private DataListener dataListener;
	private SensorInfo sensorInfo;
	private String errorText;
	private int[] errorCodes;
	private int state;
	private int bufferSize;
	private long bufferingPeriod;
	private boolean isTimestampIncluded;
	private boolean isUncertaintyIncluded;
	private boolean isValidityIncluded;
	private Reader reader=new Reader(){
		 @Override
		 public int read(char[] buffer, int charOffset, int length) throws IOException{
             // Writes the joined axis names from index 0 on every pass, ignoring charOffset, and
             // returns the total length.
             String[] strings=androidSensor.strings;
		     StringBuffer sb=new StringBuffer();
		  	 for(int i=0;i<androidSensor.strings.length;i++){
		         sb=sb.append(strings[i]);
		         // The length argument is overwritten, so a joined string longer than the caller's
		         // buffer overflows it.
		         length=sb.length();
				 // With names axisX, axisY and axisZ, the final pass writes 15 characters.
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
    /**
     * The BufferedReader pulls from the reader above, so its first read() returns the first name
     * character.
     */
    private BufferedReader buffer=new BufferedReader(reader);
    
    public AndroidSensorConnection(){
        try {
        	// Stores that first character's code as bufferSize; before any sensor event the names
        	// are null and the copied text is "nullnullnull".
        	bufferSize=buffer.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    @Override
	public void close() throws IOException {
		// connection is never assigned here, so close() needs it to have been set elsewhere.
		connection.close();
	}

	@Override
	public Channel getChannel(ChannelInfo channelInfo) {
		channel=androidChannel;
		return channel;
	}

	@Override
	public Data[] getData(int bufferSize) throws IOException {
		this.bufferSize=bufferSize;
		// data is never allocated here, and each slot receives the same shared AndroidData
		// instance.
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
			// The current time is read but not kept, so no timestamp is recorded.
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
		// null for an empty array.
		for(int i=0;i<errorCodes.length;i++){
			errorCode=errorCodes[i];
			errorText="errorsReported";
			Log.i("Get Error Text",errorText+"**********");
		}
		return errorText;
	}

	@Override
	public SensorInfo getSensorInfo() {
		sensorInfo=androidSensorInfo;
		return sensorInfo;
	}

	@Override
	public int getState() {
		// Reading the state causes side effects: 1 re-registers the listener twice, 2 notifies
		// removal, and 4 closes the connection.
		switch(state){
		   case 1:
			   setDataListener(dataListener, bufferSize);
	           setDataListener(dataListener,bufferSize,bufferingPeriod,isTimestampIncluded,isUncertaintyIncluded,isValidityIncluded);
			   break;
		   case 2:
			   removeDataListener();
			   break;
		   case 4:
			   try {
					close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		   default:
		  }
		 return state;
	}

	@Override
	public void removeDataListener() {
		// Removal is only signalled to the listener, with false, and the listener reference is
		// kept.
		dataListener.dataReceived(this, data, false);
	}

	@Override
	public void setDataListener(DataListener dataListener, int bufferSize) {
		this.dataListener=dataListener;
		this.bufferSize=bufferSize;
        
		// Registering calls the listener at once with the current data and true.
		dataListener.dataReceived(this, data, true);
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
		dataListener.dataReceived(this, data, true);
        }
}
