package javax.microedition.sensor.impl;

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
	private  List<Condition> listConditions;
	private Condition[] conditions;
	private AndroidData androidData;
	private Data data;
    private Condition condition;
    private Channel channel;
    
	@Override
	public void addCondition(ConditionListener cl, Condition condition) {
		// Adds only while the list is empty, and then the loop runs zero times, so no condition is
		// ever stored.
		if(listConditions.isEmpty()){
			 for(int i=0;i<listConditions.size();i++){
					listConditions.add(condition);
			 }
		}
	}

	@Override
	public ChannelInfo getChannelInfo() {
	    channelInfo= androidData.getChannelInfo();
		return channelInfo;
	}

	@Override
	public String getChannelUrl() {
		return channelUrl=channel.getChannelUrl();
	}

	@Override
	public Condition[] getConditions(ConditionListener cl) {
		if(!listConditions.isEmpty()){
		  for(int i=0;i<listConditions.size();i++){
			 // Copies list entries into the conditions array, which must already be at least as
			 // long as the list.
			 conditions[i]=listConditions.get(i);
		  }
		}
		return conditions;
	}

	@Override
	public void removeAllConditions() {
		if(listConditions.size()>0){
			 // Removing while the index advances skips every other entry, so a list of 4 keeps 2
			 // after one pass.
			 for(int i=0;i<listConditions.size();i++){
		          condition=listConditions.get(i);
			      listConditions.remove(condition);
			 }
		}
	}

	@Override
	public void removeCondition(ConditionListener cl, Condition condition) {
		 // Every pair of double and object values is tested; with no object values the inner loop
		 // never runs and nothing is reported.
		 for(int m=0;m<androidData.getDoubleValues().length;m++){
             for(int n=0;n<androidData.getObjectValues().length;n++){
          	    if(condition.isMet(androidData.getDoubleValues()[m])||condition.isMet(androidData.getObjectValues()[n])){
          	       cl.conditionMet(sensorConnection, data, condition);
          		   
          	       if(listConditions.size()>0){
          			   for(int r=0;r<listConditions.size();r++){
          			       // Reuses the condition parameter as the loop variable, so later isMet
          			       // checks test the last removed condition.
          			       condition=listConditions.get(r);
          			       listConditions.remove(condition);
          			   }
          		   }
          	    }
             } 
        }
	}

	@Override
	public void removeConditionListener(ConditionListener cl) {
		// The listener is notified once before the list is emptied, passing the stored condition,
		// which may be null.
		cl.conditionMet(sensorConnection, data, condition);
		if(listConditions.size()>0){
			 for(int i=0;i<listConditions.size();i++){
		          condition=listConditions.get(i);
			      listConditions.remove(condition);
			 }
		}
	}
}
