/*
 * Fetches one image URL on a background thread, saves it as PNG under a new random 20-letter name
 * in ImageCache's folder, and tells native code the key and saved path. It works like the avatar
 * task but has no Facebook branch, so the URL is always used as given. A failure at any step,
 * including a null decoded bitmap, makes onPostExecute report the key with an empty path.
 */
package quavania.rb777;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.callback.callbackUsing;

public final class ImageDownloadTask extends AsyncTask {
	private callbackUsing callback = null;
	private String filePath = "";
	private String key = "";
	private String imageUrl = "";
	private String fileName = "";
	final ImageCache owner;
    
	public ImageDownloadTask(ImageCache imageCache) {

		this.owner = imageCache;
		callback = null;
	}

	/**
	 * Returns null on a non-200 status or on any exception; a malformed URL leaves aURL null, so
	 * openConnection throws and is caught. It also returns null for an image that cannot be
	 * decoded or is too large to decode.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		URL aURL = null;
		try {
			aURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		InputStream inputStream;
		BufferedInputStream bis;
		try {
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setReadTimeout(5000);
			conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
			conn.addRequestProperty("User-Agent", "Mozilla");
			conn.addRequestProperty("Referer", "google.com");
			final int statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				return bitmap;
			}

			conn.connect();
			inputStream = conn.getInputStream();
			bis = new BufferedInputStream(inputStream);
			try {
				bitmap = BitmapFactory.decodeStream(bis);
			} catch (OutOfMemoryError e) {
			}
		} catch (Exception e) {
			return bitmap;
		}
		try {
			bis.close();
			inputStream.close();
		} catch (Exception e) {
		}
		 
		return bitmap;
	}

	private Boolean saveImage(String... params) {

		if ((params.length > 0) && (params[0] != null)) {

			this.key = params[0];
			this.imageUrl = params[1];
			try {
				// Draws names until one does not exist on disk, so no earlier image is
				// overwritten.
				do {
					String SALTCHARS = "abcdefghijklmnopqrstuvwxyz";
					StringBuilder salt = new StringBuilder();
					Random rnd = new Random();
					while (salt.length() < 20) {
						int index = rnd.nextInt(SALTCHARS.length());
						salt.append(SALTCHARS.charAt(index));
					}
					fileName = salt.toString();
					// filePath is what native code receives; it matches the File written below
					// because cacheDir ends with a slash.
					filePath = this.owner.cacheDir + this.fileName + ".png";
				} while ((new File(this.filePath).exists()));

				Bitmap bitmap = ImageDownloadTask.downloadBitmap(this.imageUrl);

				try (FileOutputStream out = new FileOutputStream(new File(
						this.owner.cacheDir, this.fileName + ".png"))) {

					// A null bitmap throws here, and the catch returns false, so a failed download
					// is never reported as success.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}

				return true;
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The String[] from ImageCache.download arrives as params: the key first, then the URL.
		return saveImage((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean resultBool = (Boolean) result;
		super.onPostExecute(resultBool);
		if (this.callback != null)
			this.callback.execute(resultBool.booleanValue());
		// Runs on the UI thread after the background work finishes.
		if (resultBool.booleanValue()) {
			
			Cocos2dxCallback.imageDownloaderCallback(resultBool, this.key, this.filePath);
		}
		else
		{
			Cocos2dxCallback.imageDownloaderCallback(resultBool, this.key, "");
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
