package quavania.rb777;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the game as Android launches it, serves HTTP on 127.0.0.1 and waits for what the game receives. */
final class TestGame {
    /**
     * Fixed bytes, so tests can recompute the hash and digests that DeviceInfo reports.
     */
    static final Signature SIGNATURE = new Signature(new byte[] {1, 2, 3, 4, 5});

    /** The package is signed, as an installed app always is; the game's list starts empty. */
    static AppActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the signature is in place from the first lifecycle
        // call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {SIGNATURE};
        Cocos2dxCallback.received.clear();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper until the game has received count calls, or ten seconds pass. */
    static List<String> received(int count) throws InterruptedException {
        // 1000 rounds of 10 ms give the ten seconds. Idling runs work posted to the main thread,
        // such as Graph answers.
        for (int i = 0; i < 1000 && Cocos2dxCallback.received.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The live list. After a timeout it can hold fewer than count, so callers check the size.
        return Cocos2dxCallback.received;
    }

    static HttpServer server(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
        return server;
    }

    /** Answers path (and what lies below it) with status, body and header name/value pairs. */
    static void answer(HttpServer server, String path, int status, byte[] body, String... headers) {
        // A second context on the same path throws.
        server.createContext(path, exchange -> {
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }
}
