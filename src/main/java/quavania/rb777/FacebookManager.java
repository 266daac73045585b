/*
 * Singleton that drives Facebook login, profile fetch and the invitable-friends request for the
 * game, reporting results to native code through Cocos2dxCallback. init must run after context is
 * set and before onActivityResult, because it creates the CallbackManager that login results pass
 * through. login either reuses a cached token and profile or opens the SDK login flow. In that
 * flow LoginCallback sets loggedIn, accessToken and userId and then calls fetchProfile.
 * fetchInvitableFriends posts an InviteRunnable to the UI thread, and sendInvitableFriends reports
 * a finished friend list to native code.
 */
package quavania.rb777;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.callback.Cocos2dxCallback;

public final class FacebookManager {

  private static FacebookManager instance = null;

  /**
   * Created once in init; onActivityResult dereferences it, so init must have run first.
   */
  CallbackManager callbackManager = null;

  public Context context = null;

  /**
   * Set by login and LoginCallback.onSuccess, and cleared by logout, onCancel and onError;
   * isOnlineAndLoggedIn combines it with the network state.
   */
  boolean loggedIn = false;
  /**
   * Blocks a second InviteRunnable while one request is pending; only sendInvitableFriends clears
   * it.
   */
  boolean inviteInProgress = false;

  String accessToken = "";
  String userId = "";

  private FacebookCallback loginCallback = new LoginCallback(this);
  /**
   * A request to fetch invitable friends once login completes; it is used up either by login's
   * cached branch or by LoginCallback.onSuccess.
   */
  boolean fetchFriendsAfterLogin = false;

  public static FacebookManager getInstance() {
    if (instance == null) {
      instance = new FacebookManager();
    }
    return instance;
  }

  // true only when a network is connected and the user is logged in
  private boolean isOnlineAndLoggedIn() {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean isNetworkAvailable = false;

    // A null ConnectivityManager counts as offline.
    if (connectivityManager != null) {
      isNetworkAvailable = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
      return isNetworkAvailable && loggedIn;
    }

    return false;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Runs a CopyAndShareTask holding the content on the UI thread; context must be an Activity, or
   * the cast throws ClassCastException.
   */
  public void postToUi(String content) {
    CopyAndShareTask copyAndShareTask = new CopyAndShareTask(this, content);
    Activity currentActivity = (Activity)context;

    currentActivity.runOnUiThread(copyAndShareTask);
  }

  public void handleInvitableFriends(ArrayList invitableFriends) {
    // An empty list starts nothing on the UI thread.
    if (invitableFriends.size() == 0) {
      return;
    }

    InviteFriendsTask inviteFriendsTask = new InviteFriendsTask(this, invitableFriends);
    Activity currentActivity = (Activity)context;

    currentActivity.runOnUiThread(inviteFriendsTask);
  }

  GraphRequest.Callback createInviteCallback(List invitableFriends, String userId, String accessToken) {
    return new FriendsPageCallback(this, invitableFriends, userId, accessToken);
  }

  void sendInvitableFriends(List invitableFriends) {
    // Clearing the flag first lets a later fetchInvitableFriends start a new request; each friend
    // is then reported to native code.
    inviteInProgress = false;
    for (InvitableFriend friend : (List<InvitableFriend>) invitableFriends) {
      Cocos2dxCallback.callbackInviteFacebook(true, friend.id, friend.name, friend.pictureUrl);
    }
    // followed by an empty entry
    Cocos2dxCallback.callbackInviteFacebook(true, "", "", "");
  }

  public void init() {
    FacebookSdk.sdkInitialize(context.getApplicationContext());
    if (callbackManager == null) {
      callbackManager = CallbackManager.Factory.create();
    }
    AppEventsLogger.activateApp(context);
  }

  public void login(boolean fetchInvitableFriends) {
    fetchFriendsAfterLogin = fetchInvitableFriends;

    if (!isOnlineAndLoggedIn()) {
      if (AccessToken.getCurrentAccessToken() != null) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
          // Keep cached, ready to go
          loggedIn = true;
          // loggedIn is already true here, so fetchInvitableFriends sees the user as logged in
          // and, if online, posts the InviteRunnable.
          if (fetchFriendsAfterLogin) {
            fetchFriendsAfterLogin = false;
            fetchInvitableFriends();
          }
          accessToken = AccessToken.getCurrentAccessToken().getToken();
          userId = profile.getId();

          // Fetch user's email and name
          fetchProfile();
        } else {
          // Logged in, but no cached profile
          loggedIn = false;
          // logOut clears the SDK's current token, so the recursive login takes the no-token
          // branch and opens the login UI; native code is told at once that the cached login
          // failed.
          logout();
          login(fetchInvitableFriends);
          Cocos2dxCallback.loginFacebookCallback("", "");
        }
      } else {
        // No cached access token, sign in
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("public_profile", "user_friends", "email"));
      }
    } else {
      // Already connected and logged in, sign in again
      LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
      LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("public_profile", "user_friends", "email"));
    }
  }

  /**
   * Requests id, name and email for the current token. ProfileCallback then reports the userId and
   * accessToken held in this object, so both must be set before this runs.
   */
  public void fetchProfile() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    GraphRequest request = GraphRequest.newMeRequest(accessToken, new ProfileCallback(this));
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id,name,email");
    request.setParameters(parameters);
    request.executeAsync();
  }

  public void logout() {
    loggedIn = false;
    LoginManager.getInstance().logOut();
  }

  /**
   * Logs the Base64 SHA-1 of each signing certificate under the tag "Refresh"; lookup errors are
   * ignored.
   */
  public void printKeyHashes() {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(
              context.getPackageName(),
              PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Log.e("Refresh", keyHash);
      }

    } catch (PackageManager.NameNotFoundException e) {

    } catch (NoSuchAlgorithmException e) {

    }
  }

  public void fetchInvitableFriends() {
    if (!isOnlineAndLoggedIn()) {
      // Offline while logged in there is nothing to fetch; logging in again would come back here.
      if (!loggedIn) {
        login(true);
      }
    } else {
      // Setting inviteInProgress before posting keeps repeated calls from starting parallel
      // requests until sendInvitableFriends clears it.
      if (!inviteInProgress) {
        Activity currentActivity = (Activity)context;
        inviteInProgress = true;

        currentActivity.runOnUiThread(new InviteRunnable(this));
      }
    }
  }

}
