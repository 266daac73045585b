/*
 * Hosts the Cocos2d-x game in an activity kept in landscape, and connects the Java helpers to it.
 * onCreate first gives this activity to the image, avatar and device-info singletons as their
 * Context. It then clears files at the top of the external folder those caches write into, reports
 * the device id to native code, and starts the Facebook and OneSignal SDKs. Activity results are
 * forwarded to FacebookManager so its callback manager sees login results, and pause and resume
 * switch Facebook app-event logging off and on.
 */
package quavania.rb777;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;

import java.io.File;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape is requested again after every configuration change, matching onCreate.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		new Cocos2dxCallback(this);
		// These contexts must be set before any download or device query runs, because each
		// singleton reads context when it needs it.
		ImageCache.getInstance().context = this;
		DeviceInfo.getInstance().context = this;
		AvatarCache.getInstance().context = this;
		//delete cache
		File cacheDir = new File(
				Environment.getExternalStorageDirectory().toString()
						+ "/data/" + this.getPackageName() + "/");
		// Deletes only files directly under the cache folder; list() returns null, and nothing is
		// deleted, if the folder cannot be read.
		if (cacheDir.isDirectory()) {
			String[] children = cacheDir.list();
			for (int i = 0; children != null && i < children.length; i++) {
				new File(cacheDir, children[i]).delete();
			}
		}
		// This relies on DeviceInfo.context set above; the id is pushed to native code at once
		// rather than waiting to be asked.
		String deviceId = DeviceInfo.getInstance().getDeviceId();
		Cocos2dxCallback.getDeviceInfoCallback(DeviceInfoKey.DEVICE_ID, deviceId);

		// init facebook sdk

		FacebookManager.getInstance().context = this;
		FacebookManager.getInstance().init();
		FacebookManager.getInstance().printKeyHashes();

        OneSignal.startInit(this).init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
