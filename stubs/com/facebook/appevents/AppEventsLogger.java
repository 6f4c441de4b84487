// Stand-in for the Facebook SDK's app events: no events are sent from here.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
	public static void activateApp(Application application) {
	}
}
