/*
 * Runs the sensor connection on Robolectric. Before each test, an Activity's SensorManager is
 * given a shadow accelerometer, and a connection is opened through RuntimeExample.openSensor. send
 * pushes fake events with x=1, y=2 and a chosen z to the registered listeners. Both listeners
 * write into told: the data listener records z, and the condition listener records each condition
 * met. The tests read told afterwards to see which events reached a listener.
 */
package org.meteoroid.sensor.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.RuntimeExample;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorConnectionTest {
	private SensorManager sensorManager;
	private SensorConnection connection;
	/**
	 * JUnit makes a new instance for each test, so this log starts empty every time.
	 */
	private final List<Object> told=new ArrayList<Object>();
	/**
	 * Index 2 of the first Data's values is z.
	 */
	private final DataListener dataListener=(sensor, data, isDataLost) -> told.add(data[0].getDoubleValues()[2]);
	private final ConditionListener conditionListener=(sensor, data, condition) -> told.add(condition);

	@Before
	public void open() {
		Activity activity=Robolectric.buildActivity(Activity.class).setup().get();
		sensorManager=(SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the connection opens, and send looks the same sensor
		// up through getDefaultSensor.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		connection=RuntimeExample.openSensor(activity);
	}

	private void send(float z, long timestamp) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[]{1, 2, z}).setTimestamp(timestamp).setAccuracy(3).build());
	}

	private static Condition above(final double limit) {
		return new Condition() {
			public boolean isMet(double value) { return value>limit; }
			// Only numeric values can meet the condition: for example, 9.5 meets above(5) and
			// fails above(50).
			public boolean isMet(Object value) { return false; }
		};
	}

	@Test
	public void getDataGivesTheEventsValuesAndTimestamp() throws Exception {
		send(9.5f, 123);
		// With a buffer of 1, getData holds the latest event: {1, 2, 9.5} with timestamp 123.
		Data data=connection.getData(1)[0];
		assertArrayEquals(new double[]{1, 2, 9.5}, data.getDoubleValues(), 0);
		assertEquals(123, data.getTimestamp(0));
	}

	@Test
	public void dataListenerGetsEachEventUntilRemoved() throws Exception {
		connection.setDataListener(dataListener, 1);
		assertTrue(told.isEmpty());
		send(9.5f, 1);
		send(-3f, 2);
		connection.removeDataListener();
		// After removal this event reaches no listener, yet getData still reports its timestamp 3.
		send(7f, 3);
		assertEquals(List.of(9.5, -3.0), told);
		assertEquals(3, connection.getData(1)[0].getTimestamp(0));
	}

	@Test
	public void stateCloseAndErrorTextFollowJsr256() throws Exception {
		assertEquals(SensorConnection.STATE_OPENED, connection.getState());
		connection.setDataListener(dataListener, 1);
		assertEquals(SensorConnection.STATE_LISTENING, connection.getState());
		// The repeated query checks that reading the state does not change it.
		assertEquals(SensorConnection.STATE_LISTENING, connection.getState());
		assertEquals(0, connection.getErrorCodes().length);
		// With no error codes, asking for the text of code 1 throws.
		assertThrows(IllegalArgumentException.class, () -> connection.getErrorText(1));
		connection.close();
		assertEquals(SensorConnection.STATE_CLOSED, connection.getState());
		// After close, an event reaches no listener.
		send(9.5f, 1);
		assertTrue(told.isEmpty());
	}

	@Test
	public void channelKeepsRemovesAndTellsMetConditions() {
		Channel channel=connection.getChannel(connection.getSensorInfo().getChannelInfos()[0]);
		Condition met=above(5), unmet=above(50);
		channel.addCondition(conditionListener, met);
		channel.addCondition(conditionListener, unmet);
		// Adding met again keeps a single copy, so getConditions gives {met, unmet} in the order
		// added.
		channel.addCondition(conditionListener, met);
		assertArrayEquals(new Condition[]{met, unmet}, channel.getConditions(conditionListener));
		send(9.5f, 1);
		channel.removeCondition(conditionListener, unmet);
		channel.removeCondition(conditionListener, met);
		// z=9.5 meets only above(5), and the duplicate add still yields a single notice.
		assertEquals(List.of(met), told);
		assertEquals(0, channel.getConditions(conditionListener).length);
	}

	@Test
	public void removingAllConditionsOrTheListenerLeavesNoneAndTellsNothing() {
		// Even a null ChannelInfo returns a usable channel.
		Channel channel=connection.getChannel(null);
		for(int i=0; i<4; i++) channel.addCondition(conditionListener, above(i));
		channel.removeAllConditions();
		assertEquals(0, channel.getConditions(conditionListener).length);
		for(int i=0; i<3; i++) channel.addCondition(conditionListener, above(i));
		channel.removeConditionListener(conditionListener);
		assertEquals(0, channel.getConditions(conditionListener).length);
		// No event was sent, so told stays empty.
		assertTrue(told.isEmpty());
	}

	@Test
	public void theAccelerometersRangeHasTheAccelerometersResolution() throws Exception {
		MeasurementRange range=connection.getSensorInfo().getChannelInfos()[0].getMeasurementRanges()[0];
		// The private resolution field is read by reflection and must be exactly 0.01.
		Field resolution=MeasurementRange.class.getDeclaredField("resolution");
		resolution.setAccessible(true);
		assertEquals(0.01, resolution.getDouble(range), 0);
	}
}
