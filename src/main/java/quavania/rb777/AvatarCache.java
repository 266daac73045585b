/*
 * Lazily created singleton that prepares the external-storage folder for avatar images and starts
 * one AvatarDownloadTask per request; the task reads cacheDir back from here when naming its
 * output file.
 */
package quavania.rb777;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class AvatarCache {

	public static AvatarCache instance = null;
	static String cacheDir = "";
	public Context context = null;
    
	public static AvatarCache getInstance() {
		
		if (instance == null) {
		instance = new AvatarCache();
		}
		return instance;
		   
	}
	
	public final void download(String userId, String url) {
		// cacheDir is static and is set only on the first call, so context must already be set, as
		// AppActivity.onCreate does.
		if (cacheDir.length() == 0) {
			cacheDir = Environment.getExternalStorageDirectory().toString()
					+ "/data/" + context.getPackageName() + "/";
		}

		File directory = new File(cacheDir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		AvatarDownloadTask downloadTask = new AvatarDownloadTask(this);
		String[] input = new String[2];
		input[0] = userId;
		input[1] = url;
		downloadTask.execute(input);
	}

}
