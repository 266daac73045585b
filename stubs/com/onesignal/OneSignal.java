// Stand-in for the OneSignal push service: init only logs that push started.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * Only logs here; OneSignal's real init registers the device for push.
         */
        public void init() {
            Log.i("OneSignal", "push started");
        }
    }
}
