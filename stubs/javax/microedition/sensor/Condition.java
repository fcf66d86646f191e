/*
 * Stand-in for JSR-256 (Mobile Sensor API) Condition.
 */
package javax.microedition.sensor;

public interface Condition {
	boolean isMet(double doubleValue);
	boolean isMet(Object value);
}
