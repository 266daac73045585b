// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback that
// was registered for its request code. An "error" extra is an error, RESULT_OK a success, anything
// else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, FacebookCallback<Object>> callbacks = new HashMap<>();
    private final Map<Integer, Function<Intent, Object>> results = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** result turns the RESULT_OK intent into what onSuccess gets. */
    @SuppressWarnings("unchecked")
    public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, Function<Intent, R> result) {
        callbacks.put(requestCode, (FacebookCallback<Object>) callback);
        results.put(requestCode, (Function<Intent, Object>) result);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Object> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(results.get(requestCode).apply(data));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
