/*
 * Stand-in for the Android J2ME runtime's activity that hosted the MIDlet.
 * On MicroEmulator no Android activity hosts the game, so self stays null.
 */
package org.meteoroid.core;

public class MeteoroidActivity {
	public static MeteoroidActivity self;

	public Object getSystemService(String name) {
		return null;
	}
}
