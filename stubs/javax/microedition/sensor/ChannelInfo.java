/*
 * Stand-in for JSR-256 (Mobile Sensor API) ChannelInfo, in the runtime's copy of the API: its data type
 * constants are named DATA_TYPE_* (the final standard names them TYPE_DOUBLE, TYPE_INT, TYPE_OBJECT).
 */
package javax.microedition.sensor;

public interface ChannelInfo {
	int DATA_TYPE_DOUBLE=1;
	int DATA_TYPE_INTEGER=2;
	int DATA_TYPE_OBJECT=4;

	float getAccuracy();
	int getDataType();
	MeasurementRange[] getMeasurementRanges();
	String getName();
	int getScale();
	Unit getUnit();
}
