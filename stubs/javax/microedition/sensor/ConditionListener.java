/*
 * Stand-in for JSR-256 (Mobile Sensor API) ConditionListener.
 */
package javax.microedition.sensor;

public interface ConditionListener {
	void conditionMet(SensorConnection sensor, Data data, Condition condition);
}
