/*
 * Receives the SDK login result for FacebookManager. Cancel and error mark the user as logged out
 * and send an empty id and token to native code. On success it copies the current token and user
 * id into the manager and starts fetchProfile, whose callback reports the login. It then runs any
 * friend fetch requested before login.
 */
package quavania.rb777;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.cocos2dx.callback.Cocos2dxCallback;

final class LoginCallback
  implements FacebookCallback
{
  final FacebookManager owner;

  LoginCallback(FacebookManager facebookManager)
  {
    owner = facebookManager;
  }

  @Override
  public final void onCancel()
  {
    owner.loggedIn = false;
    Cocos2dxCallback.loginFacebookCallback("", "");
  }

  @Override
  public final void onError(FacebookException error)
  {
    owner.loggedIn = false;
    Cocos2dxCallback.loginFacebookCallback("", "");
  }

  @Override
  public final void onSuccess(Object result)
  {
    AccessToken currentToken = AccessToken.getCurrentAccessToken();
    // With no current token, success does nothing and native code gets no login callback.
    if (currentToken != null)
    {
      owner.loggedIn = true;
      owner.accessToken = AccessToken.getCurrentAccessToken().getToken();
      owner.userId = AccessToken.getCurrentAccessToken().getUserId();
      owner.fetchProfile();

      if (owner.fetchFriendsAfterLogin) {
        // The flag is cleared before fetching, so the request is carried out only once.
        owner.fetchFriendsAfterLogin = false;

        owner.fetchInvitableFriends();
      }
    }
  }
}
