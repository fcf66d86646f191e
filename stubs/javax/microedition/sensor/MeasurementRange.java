/*
 * Stand-in for JSR-256 (Mobile Sensor API) MeasurementRange.
 */
package javax.microedition.sensor;

/**
 * Unlike JSR-256, this stub offers no getters for the three values.
 */
public class MeasurementRange {
	private final double smallest;
	private final double largest;
	private final double resolution;

	public MeasurementRange(double smallest, double largest, double resolution) {
		this.smallest=smallest;
		this.largest=largest;
		this.resolution=resolution;
	}
}
