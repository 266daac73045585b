/*
 * Runs on the UI thread to start an asynchronous Graph request for the user's invitable friends,
 * asking for id, name and a sized picture. It passes FacebookManager's callback a new empty list
 * together with the current user id and token.
 */
package quavania.rb777;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

final class InviteRunnable
  implements Runnable
{
  final FacebookManager owner;

  InviteRunnable(FacebookManager facebookManager)
  {
    owner = facebookManager;
  }

  @Override
  public final void run()
  {
    List invitableFriends = new ArrayList();

    // fetchInvitableFriends posts this runnable only while loggedIn is true, which LoginCallback
    // and login set only after finding a current token.
    String meId = AccessToken.getCurrentAccessToken().getUserId();
    String accessToken = AccessToken.getCurrentAccessToken().getToken();

    GraphRequest.Callback requestCallback = owner.createInviteCallback(invitableFriends, meId, accessToken);
    Bundle params = new Bundle();
    params.putString("fields", "id,name,picture.width(110).height(118)");

    GraphRequest invitableFriendsRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET, requestCallback);
    invitableFriendsRequest.setParameters(params);
    invitableFriendsRequest.executeAsync();
  }
}
