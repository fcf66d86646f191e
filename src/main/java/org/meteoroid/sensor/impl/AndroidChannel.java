/*
 * Keeps a sensor channel's conditions and their listeners in two lists that must stay in step, so
 * the condition at each index belongs to the listener at that same index. Channel info and URL are
 * fetched again from the AndroidData and the connection on each call. removeCondition tests the
 * condition against the data's current double values before dropping it.
 */
package org.meteoroid.sensor.impl;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

/**
 * Channel backed by AndroidData, keeping its conditions in listConditions.
 */
public class AndroidChannel implements Channel {
	private String channelUrl;
	private SensorConnection sensorConnection;
	private ChannelInfo channelInfo;
	/**
	 * Every add and remove touches both lists at the same index, keeping the condition and
	 * listener pairs aligned.
	 */
	private  List<Condition> listConditions=new ArrayList<Condition>();
	private  List<ConditionListener> listConditionListeners=new ArrayList<ConditionListener>();
	private Condition[] conditions;
	private AndroidData androidData;
	private Data data;
    private Condition condition;
    private Channel channel;
    
	public AndroidChannel(SensorConnection sensorConnection,AndroidData androidData){
		this.sensorConnection=sensorConnection;
		this.androidData=androidData;
		// data and androidData hold the same object; data is what listeners receive in
		// conditionMet.
		data=androidData;
	}

	@Override
	public void addCondition(ConditionListener cl, Condition condition) {
		for(int i=0;i<listConditions.size();i++){
			// The listener is matched by identity and the condition by equals, so adding the same
			// pair twice keeps a single entry.
			if(listConditionListeners.get(i)==cl && listConditions.get(i).equals(condition)){
				return;
			}
		}
		listConditions.add(condition);
		listConditionListeners.add(cl);
	}

	@Override
	public ChannelInfo getChannelInfo() {
	    channelInfo= androidData.getChannelInfo();
		return channelInfo;
	}

	@Override
	public String getChannelUrl() {
		return channelUrl=sensorConnection.getSensorInfo().getUrl();
	}

	@Override
	public Condition[] getConditions(ConditionListener cl) {
		// The cl argument is not used: the array holds every stored condition, and it has length 0
		// when there are none.
		conditions=new Condition[listConditions.size()];
		if(!listConditions.isEmpty()){
		  for(int i=0;i<listConditions.size();i++){
			 conditions[i]=listConditions.get(i);
		  }
		}
		return conditions;
	}

	@Override
	public void removeAllConditions() {
		listConditionListeners.clear();
		if(listConditions.size()>0){
			 // Removes from the end, so no entry is skipped.
			 for(int i=listConditions.size()-1;i>=0;i--){
		          condition=listConditions.get(i);
			      listConditions.remove(condition);
			 }
		}
	}

	@Override
	public void removeCondition(ConditionListener cl, Condition condition) {
		 // The listener is told once if one of the current values meets the condition; the
		 // condition is removed either way.
		 for(int m=0;m<androidData.getDoubleValues().length;m++){
          	    if(condition.isMet(androidData.getDoubleValues()[m])){
          	       cl.conditionMet(sensorConnection, data, condition);
          	       break;
          	    }
        }
		 // Walks backwards so that removing index i does not shift the entries still to be
		 // checked.
		 for(int i=listConditions.size()-1;i>=0;i--){
			 if(listConditionListeners.get(i)==cl && listConditions.get(i).equals(condition)){
				 listConditions.remove(i);
				 listConditionListeners.remove(i);
			 }
		 }
	}

	@Override
	public void removeConditionListener(ConditionListener cl) {
		if(listConditions.size()>0){
			 // Counts down for the same reason, dropping each pair whose listener is cl.
			 for(int i=listConditions.size()-1;i>=0;i--){
				  if(listConditionListeners.get(i)==cl){
			          listConditions.remove(i);
			          listConditionListeners.remove(i);
				  }
			 }
		}
	}
}
