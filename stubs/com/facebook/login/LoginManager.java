// Stand-in for the Facebook SDK's LoginManager (sign-in service): opens the login screen for a
// result; RESULT_OK with user_id and access_token extras makes them the current token and profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Here onSuccess receives the AccessToken itself, whereas the SDK's LoginManager hands its
     * callback a LoginResult that carries the token.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<AccessToken> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(token.getUserId()));
            return token;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
