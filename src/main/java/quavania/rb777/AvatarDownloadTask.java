/*
 * Downloads one avatar image on a background thread, re-encodes it as PNG in AvatarCache's folder
 * and reports the result to native code. With an empty URL it resolves the Facebook Graph picture
 * redirect for the user id and saves the image as userId plus ".pngf". Otherwise it downloads the
 * given URL under a new random 20-letter name. onPostExecute then passes the user id and the saved
 * path, or an empty path on failure, to Cocos2dxCallback.
 */
package quavania.rb777;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.cocos2dx.callback.callbackUsing;

public final class AvatarDownloadTask extends AsyncTask {
	private callbackUsing callback = null;
	private String filePath = "";
	private String userId = "";
	private String url = "";
	private String fileName = "";
	final AvatarCache owner;
	
	/**
	 * Builds 20 random lowercase letters; with 26^20 possible names, the caller's existence check
	 * almost never has to draw again.
	 */
	private static String randomName()
	{
		String SALTCHARS = "abcdefghijklmnopqrstuvwxyz";
		StringBuilder salt = new StringBuilder();
		Random rnd = new Random();
		while (salt.length() < 20) { // length of the random string.
			int index = rnd.nextInt(SALTCHARS.length());
			salt.append(SALTCHARS.charAt(index));
		}
		return salt.toString();
	}

	/**
	 * Resolves name inside dir and rejects any result that does not lie strictly below it. For
	 * example, a userId of "../x" makes the canonical path leave the base, so IOException is
	 * thrown, and downloadAvatar turns that into false.
	 */
	private static File cacheFile(String dir, String name) throws IOException
	{
		File base = new File(dir).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	
	private Boolean downloadAvatar(String... params) {
		
		if ((params.length > 0) && (params[0] != null)) {

			this.userId = params[0];
			this.url = params[1];
			try {
				// An empty URL means a Facebook avatar: the user id names both the Graph request
				// and the file.
				if(this.url.length()==0)
				{
					File avatarFile = cacheFile(this.owner.cacheDir, this.userId + ".pngf");
					this.url = this.getRedirectLocation(
							"http://graph.facebook.com/" + this.userId
									+ "/picture?width=91&height=69");
					Bitmap bm = AvatarDownloadTask.downloadBitmap(this.url);
					// filePath is the string reported to native code; cacheDir ends in a slash, so
					// it names the same location as avatarFile.
					this.filePath = this.owner.cacheDir + this.userId + ".pngf";
					try (FileOutputStream out = new FileOutputStream(avatarFile)) {
						// If the download failed, bm is null and compress throws; the outer catch
						// then returns false.
						bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				}
				else
				{
					// Draws random names until one is not already on disk, so an existing cached
					// image is never overwritten.
					do {
						this.fileName = randomName();
						this.filePath = this.owner.cacheDir+ this.fileName + ".pngf";
					} while ((new File(this.filePath).exists())); // pick another name if this file already exists
	                Bitmap bm = AvatarDownloadTask.downloadBitmap(this.url);
					try (FileOutputStream out = new FileOutputStream(new File(this.owner.cacheDir, this.fileName + ".pngf"))) {
						bm.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				}
				return true;
			} catch (Exception ex) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Reads the Location header without following it and returns the redirect target. It returns
	 * null when no Location header comes back, and the empty string on a malformed URL or an I/O
	 * error.
	 */
	private static String getRedirectLocation(String fileUrl) {
		URL url = null;
		String location = "";
		try {
			url = new URL(fileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only this connection stops at the redirect; later downloads still follow theirs.
			conn.setInstanceFollowRedirects(false);

			location = conn.getHeaderField("Location");
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return location;

	}

	/**
	 * Returns null on a non-200 status or on any exception; a malformed URL leaves aURL null, so
	 * openConnection throws and is caught. It also returns null when decoding fails or runs out of
	 * memory, and the streams are closed only after a read was attempted.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap img = null;
		URL aURL = null;
		try {
			aURL = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		InputStream is;
		BufferedInputStream bis;
		try {
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			// Read timeout of 5000 ms.
			conn.setReadTimeout(5000);
			conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
			conn.addRequestProperty("User-Agent",
					"Mozilla");
			conn.addRequestProperty("Referer", "google.com");
			// getResponseCode already sends the request, so the later connect() has no further
			// effect.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return img;
			}

			conn.connect();
			is = conn.getInputStream();

			bis = new BufferedInputStream(is);
			try {
				img = BitmapFactory.decodeStream(bis);
			} catch (OutOfMemoryError e) {
			}
		} catch (Exception e) {
			return img;
		}

		try {
			bis.close();
			is.close();
		} catch (Exception ex) {

		}
		return img;
	}

	public AvatarDownloadTask(AvatarCache avatarCache) {

		this.owner = avatarCache;
		callback = null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// params is the String[] built by AvatarCache.download (user id, then URL), so the cast
		// holds; this runs off the UI thread.
		return downloadAvatar((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean resultBool = (Boolean) result;
		super.onPostExecute(resultBool);
		if (this.callback != null)
			this.callback.execute(resultBool.booleanValue());
		// Runs on the UI thread; a failure reports an empty path so native code can tell the two
		// outcomes apart.
		if (resultBool) {
			Cocos2dxCallback.avatarDownloaderCallback(true, this.userId, this.filePath);
		}
		else
		{
			Cocos2dxCallback.avatarDownloaderCallback(false, this.userId, "");
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
