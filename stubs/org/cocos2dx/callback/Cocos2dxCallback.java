// Stand-in for the game's (C++) side of the JNI bridge: each call is logged and kept, in order, in
// received, which is what the game was told.
package org.cocos2dx.callback;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback goes through send, which appends a formatted call line to the shared received
 * list and logs it.
 */
public class Cocos2dxCallback {
    /** The ids that the game wants invited. */
    public static ArrayList _listInviteFriend = new ArrayList();
    public static final List<String> received = new ArrayList<>();
    static Activity activity;

    public Cocos2dxCallback(Activity activity) {
        Cocos2dxCallback.activity = activity;
    }

    private static void send(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        // For example, send("x", true, "a") records x(true, a).
        received.add(line.append(')').toString());
        Log.i("Cocos2dxCallback", line.toString());
    }

    public static void loginFacebookCallback(String userId, String token) {
        send("loginFacebookCallback", userId, token);
    }

    public static void callbackInviteFacebook(boolean result, String id, String name, String pictureUrl) {
        send("callbackInviteFacebook", result, id, name, pictureUrl);
    }

    public static void invitePlayerCallback(boolean done, String id, boolean sent) {
        send("invitePlayerCallback", done, id, sent);
    }

    public static void imageDownloaderCallback(boolean result, String key, String path) {
        send("imageDownloaderCallback", result, key, path);
    }

    public static void avatarDownloaderCallback(boolean result, String userId, String path) {
        send("avatarDownloaderCallback", result, userId, path);
    }

    public static void getDeviceInfoCallback(int key, String value) {
        send("getDeviceInfoCallback", key, value);
    }
}
