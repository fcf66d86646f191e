/*
 * Stand-in for the Android J2ME runtime's DeviceManager (resource access of the device).
 * Here the game's files come from the class path: a path is read whole into memory,
 * and a missing one gives null.
 */
package org.meteoroid.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DeviceManager {
	public static final DeviceManager device = new DeviceManager();

	public InputStream getResourceAsStream(String path) {
		InputStream in = DeviceManager.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}
}
