/*
 * Robolectric tests of ImageCache and AvatarCache against a local HTTP server that serves a 3×2
 * red PNG, a redirect to it and a 404; each download is judged by the callback the game receives,
 * naming the key and the saved file, or false with an empty path.
 */
package quavania.rb777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Images are served on port 80, where the hosts file sends graph.facebook.com and localhost. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private HttpServer server;

    @Before
    public void start() throws Exception {
        TestGame.start();
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = TestGame.server(80);
        TestGame.answer(server, "/image.png", 200, png.toByteArray(), "Content-Type", "image/png");
        TestGame.answer(server, "/redirect", 302, new byte[0], "Location", "http://localhost/image.png");
        TestGame.answer(server, "/missing", 404, new byte[0]);
        Cocos2dxCallback.received.clear();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The path in the game's one call, which must start with prefix. */
    private static String reportedPath(String prefix) throws Exception {
        // Drops the prefix and the closing parenthesis, so "imageDownloaderCallback(true, k1,
        // /c/a.png)" gives "/c/a.png"; clearing the list makes the next download's answer entry 0
        // again.
        String call = TestGame.received(1).get(0);
        Cocos2dxCallback.received.clear();
        assertTrue(call, call.startsWith(prefix));
        return call.substring(prefix.length(), call.length() - 1);
    }

    private static void assertServedImage(String path) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(3, saved.getWidth());
        assertEquals(2, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(1, 1));
    }

    @Test
    public void imageIsSavedInTheCacheFolder() throws Exception {
        ImageCache.getInstance().download("k1", "http://127.0.0.1/image.png");
        String path = reportedPath("imageDownloaderCallback(true, k1, ");

        assertTrue(path, path.startsWith(ImageCache.cacheDir) && path.endsWith(".png"));
        assertServedImage(path);
        // Every open descriptor of this process is resolved, and none may be the saved file, so
        // the download must have closed it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(path, fd.getCanonicalPath());
        }

        ImageCache.getInstance().download("k2", "http://127.0.0.1/missing");
        assertEquals("imageDownloaderCallback(false, k2, )", TestGame.received(1).get(0));
    }

    @Test
    public void avatarIsSavedFromAddressOrProfilePicture() throws Exception {
        AtomicInteger pictureRequests = new AtomicInteger();
        // HttpServer picks the longest matching context, so "/" takes only paths nothing else
        // matches, such as the profile-picture request, and counts them.
        server.createContext("/", exchange -> {
            pictureRequests.incrementAndGet();
            exchange.getResponseHeaders().add("Location", "http://localhost/image.png");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });

        AvatarCache.getInstance().download("u9", "http://127.0.0.1/image.png");
        String path = reportedPath("avatarDownloaderCallback(true, u9, ");
        // A download from an address is saved under twenty lowercase letters plus ".pngf".
        assertTrue(path, path.matches(".*/[a-z]{20}\\.pngf"));
        assertServedImage(path);

        // An empty address makes AvatarCache fetch the profile picture instead, saved as the key
        // plus ".pngf".
        AvatarCache.getInstance().download("u1", "");
        path = reportedPath("avatarDownloaderCallback(true, u1, ");
        assertEquals(AvatarCache.cacheDir + "u1.pngf", path);
        assertServedImage(path);
        assertEquals(1, pictureRequests.get());

        // A key with ".." is refused with false before any request, so the count stays 1.
        AvatarCache.getInstance().download("../x", "");
        assertEquals("avatarDownloaderCallback(false, ../x, )", TestGame.received(1).get(0));
        assertEquals(1, pictureRequests.get());

        Cocos2dxCallback.received.clear();
        ImageCache.getInstance().download("k3", "http://127.0.0.1/redirect");
        assertServedImage(reportedPath("imageDownloaderCallback(true, k3, "));
    }
}
