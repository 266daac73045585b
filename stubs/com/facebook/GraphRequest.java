// Stand-in for the Facebook SDK's Graph API request: a real HTTP GET of the Graph address (system
// property graph.url) + path + parameters + access_token, off the main thread, answered on it.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    final AccessToken accessToken;
    private final String path;
    private Bundle parameters;
    Callback callback;

    /** path is relative to the Graph address, or a whole address such as a next page's. */
    public GraphRequest(AccessToken accessToken, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.path = path;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This stub returns nothing, while the SDK's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GraphResponse response = execute();
            mainThread.post(() -> callback.onCompleted(response));
        }).start();
    }

    private GraphResponse execute() {
        // The base address comes from the graph.url system property, which the SDK does not read,
        // and any path starting with http is used whole.
        String address = path.startsWith("http") ? path : System.getProperty("graph.url", "https://graph.facebook.com") + path;
        Uri.Builder uri = Uri.parse(address).buildUpon();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                uri.appendQueryParameter(key, parameters.getString(key));
            }
        }
        if (accessToken != null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new GraphResponse(this, status, body.toString("UTF-8"));
        } catch (IOException e) {
            return new GraphResponse(this, -1, e.toString());
        }
    }
}
