/*
 * Describes one sensor channel set up for acceleration: its range, unit, scale, data type,
 * accuracy and axis names. The constructor fixes the range from an AndroidMeasurementRangeControl
 * and a resolution, then creates an AndroidSensor and an AndroidData tied to that sensor and this
 * channel. The getters read the sensor's latest accuracy and names and the data object's values
 * and uncertainty at call time, so their results change as events arrive.
 */
package org.meteoroid.sensor.impl;

import android.util.Log;

import java.util.HashMap;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.Unit;

public class AndroidChannelInfo implements ChannelInfo {
	public AndroidChannelInfo(){
		androidMeasurementRangeControl=new AndroidMeasurementRangeControl();
		smallest=androidMeasurementRangeControl.smallest;
		largest=androidMeasurementRangeControl.largest;
		// The range is the accelerometer's, so its quantity is set before resolutions() reads it.
		quantity=quantitys[0];
		measurementRange=new MeasurementRange(smallest, largest, resolutions());
		androidSensor=new AndroidSensor();
		// Sharing the array rather than copying it means getName() sees the labels the sensor
		// writes on later events.
		strings=androidSensor.strings;
		androidData=new AndroidData(androidSensor,this);
    }
    
	private double smallest;
	private double largest;
	private double measurements;
	private double resolution;
	private int[] scales=new int[]{0,-1,-2,-3};
	private String symbol;
	private String name;
	private Unit unit;
	private String [] strings=new String[3];
	private int dataType;
	private int scale;
	private int accuracy;
	private AndroidMeasurementRangeControl androidMeasurementRangeControl;
	private MeasurementRange[] measurementRanges=new MeasurementRange[1];
	private MeasurementRange measurementRange;
	private HashMap<String,String> hashMap=new HashMap<String, String>();
	public String quantity;
	public String[] quantitys=new String[]{"acceleration","temperature","orientation"};
	private String[] symbols=new String[]{"m/s^2","Celsius","degree"};
	@Override
	public float getAccuracy() {
		accuracy=androidSensor.accuracy;
		Log.i("getAccuracy",accuracy+"******");
		return accuracy;
	}

	@Override
	public int getDataType() {
		// Picks the data type from whether double values, then int values, are present, falling
		// back to object.
		if(androidData.getDoubleValues()!=null){
			dataType=DATA_TYPE_DOUBLE;
		}else if(androidData.getIntValues()!=null){
			dataType=DATA_TYPE_INTEGER;
		}else{
			dataType=DATA_TYPE_OBJECT;
		}
		return dataType;
	}
	
	@Override
	public MeasurementRange[] getMeasurementRanges() {
		// Every call refills the one-slot array with the range built in the constructor and
		// returns that same array.
		for(int i=0;i<measurementRanges.length;i++){
		   measurementRanges[i]=measurementRange;
		}
		return measurementRanges;
	}

	@Override
	public String getName() {
	   // Joins the three axis names: "axisX,axisY,axisZ" once an event has arrived.
	   for(int i=0;i<strings.length;i++){
		   name=i==0?strings[i]:name+","+strings[i];
		   Log.i("Get Name",name+"******");
	   }
		return name;
	}

	@Override
	public int getScale() {
		// With accuracy other than -1, a positive uncertainty gives scale 0, while an uncertainty
		// of 0 fails that test but equals 0*0.1, so scale becomes -1; with accuracy -1 the
		// uncertainty is cleared and the last stored scale, 0 at first, is returned.
		if(getAccuracy()!=-1.0F){
			if(androidData.uncertainty>0.0F){
				scale=scales[0];
			}else if(androidData.uncertainty==(float)(androidData.uncertainty*0.1)){
				scale=scales[1];
			}else if(androidData.uncertainty==(float)(androidData.uncertainty*0.01)){
				scale=scales[2];
			}else if(androidData.uncertainty==(float)(androidData.uncertainty*0.001)){
				scale=scales[3];
			}
		}else{
			androidData.uncertainty=0.0F;
		}
		return scale;
	}

	@Override
	public Unit getUnit() {
		// Rebuilds the quantity-to-symbol map on each call, so "acceleration" gives "m/s^2"; if
		// Unit.getUnit throws, the previous unit, null at first, is returned.
		for(int i=0;i<symbols.length;i++){
		   hashMap.put(quantitys[i], symbols[i]);
		   if(hashMap.containsKey(quantitys[i])){
			   // Compares by content, so quantity must equal an entry of quantitys.
			   if(quantitys[i].equals(quantity)){
			       symbol=hashMap.get(quantitys[i]);
				   try {
					   unit=Unit.getUnit(symbol);
				   } catch (IllegalAccessException e) {
					   e.printStackTrace();
				   } catch (InstantiationException e) {
					   e.printStackTrace();
				   }
			   }
		   }
		}
		return unit;
	}

	/**
	 * Only this channel's quantity is checked, as in getUnit(): the accelerometer's gives 0.01.
	 */
	public double resolutions(){
		for(int i=0;i<quantitys.length;i++){
			hashMap.put(symbols[i], quantitys[i]);
			if(hashMap.containsKey(symbols[i])&&quantitys[i].equals(quantity)){
				// This local shadows the field; the map hands back the same string object taken
				// from quantitys, so the == tests below match.
				String quantity=hashMap.get(symbols[i]);
				if(quantity==quantitys[0]){
					// measurements is private and never assigned, so it stays 0.0 and lands in
					// this first band.
					if((measurements>=-19.61)&&(measurements<=19.61)){
						resolution=0.01;
					}else if((measurements>=-58.84)&&(measurements<=58.84)){
						resolution=0.03;
					}
				}else if(quantity==quantitys[1]){
					resolution=1.0;
				}else if(quantity==quantitys[2]){
					resolution=1.0;
				}
			}
		}
		return resolution;
	}
	private AndroidSensor androidSensor;
	private AndroidData androidData;
}
