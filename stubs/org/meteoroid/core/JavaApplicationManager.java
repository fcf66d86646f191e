/*
 * Stand-in for the Android J2ME runtime's org.meteoroid.core.JavaApplicationManager: it gives the activity
 * behind the running program, which the runtime sets when it starts the program.
 */
package org.meteoroid.core;

import android.app.Activity;

public final class JavaApplicationManager {
	private static final JavaApplicationManager instance=new JavaApplicationManager();
	private final AndroidActivityProxy androidActivityProxy=new AndroidActivityProxy();

	public static JavaApplicationManager getInstance() {
		return instance;
	}

	public AndroidActivityProxy getAndroidActivityProxy() {
		return androidActivityProxy;
	}

	public static final class AndroidActivityProxy {
		private Activity activity;

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity=activity;
		}
	}
}
