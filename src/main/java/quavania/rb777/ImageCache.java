/*
 * Lazily created singleton that makes sure the external-storage image folder exists and starts one
 * ImageDownloadTask per key and URL; the task reads cacheDir from here to name its PNG file.
 * context must be set first, because the first download builds the folder path from the package
 * name.
 */
package quavania.rb777;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class ImageCache {
	public static ImageCache instance = null;
    static String cacheDir = "";
	public Context context = null;
    
	public static ImageCache getInstance() {
		
            if (instance == null) {
                instance = new ImageCache();
            }
            return instance;
       
     }
	
	public final void download(String key, String url) {
		if (cacheDir.length() == 0) {
			cacheDir = Environment.getExternalStorageDirectory().toString()
					+ "/data/" + context.getPackageName() + "/";
		}

		File directory = new File(cacheDir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
         
     	ImageDownloadTask downloadTask = new ImageDownloadTask(this);
		String[] input = new String[2];
		input[0] = key;
		input[1] = url;
		downloadTask.execute(input);
	}
}
