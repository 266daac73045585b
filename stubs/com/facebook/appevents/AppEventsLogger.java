// Stand-in for the Facebook SDK's app events: switching them on and off is logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activated");
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEventsLogger", "deactivated");
    }
}
