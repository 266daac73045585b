/*
 * Completes a login by reporting FacebookManager's stored userId and accessToken to native code
 * once the profile request returns; any failure reading the response is swallowed so that the
 * report still happens.
 */
package quavania.rb777;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.json.JSONObject;

final class ProfileCallback implements GraphRequest.GraphJSONObjectCallback {
	final FacebookManager owner;

	ProfileCallback(FacebookManager facebookManager) {
		owner = facebookManager;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		String str = null;
		try {
			str = object.getString("email");
			str = object.getString("name");
		} catch (Exception e) {
		}

		Cocos2dxCallback.loginFacebookCallback(owner.userId, owner.accessToken);
	}

}
