/*
 * Stand-in for JSR-256 (Mobile Sensor API) Unit, in the runtime's copy of the API: getUnit declares
 * IllegalAccessException and InstantiationException (the final standard declares none).
 */
package javax.microedition.sensor;

public class Unit {
	private final String symbol;

	private Unit(String symbol) {
		this.symbol=symbol;
	}

	public static Unit getUnit(String symbol) throws IllegalAccessException, InstantiationException {
		return new Unit(symbol);
	}

	public String toString() {
		return symbol;
	}
}
