package org.meteoroid.sensor.impl;

/**
 * The accelerometer's measurement range in m/s^2: plus or minus 2 g.
 */
public class AndroidMeasurementRangeControl {
	/**
	 * Twice standard gravity, 9.80665, rounded to two places.
	 */
	double smallest=-19.61;
	double largest=19.61;
}
