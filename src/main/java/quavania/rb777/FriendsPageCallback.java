/*
 * Collects invitable friends from a paged Graph API response into one list that is shared across
 * pages. Each page's entries are parsed and appended to that list. Then either the next page is
 * requested with a new callback carrying the same list, user id and token, or the gathered list is
 * handed to the host. Collection stops early once the list holds 100 friends.
 */
package quavania.rb777;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.List;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendsPageCallback implements GraphRequest.Callback {
    /**
     * The user id and access token are only passed on unchanged to the next page's callback.
     */
    FriendsPageCallback(FacebookManager host, List friends, String userId, String accessToken) {
        this.host = host;
        this.friends = friends;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        // On a response error the game gets one failed, empty entry and a later fetch may start.
        if (response.getError() == null) {
            try {
                JSONObject data = response.getJSONObject();
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    InvitableFriend info = new InvitableFriend();
                    info.id = object.getString("id");
                    info.name = object.getString("name");
                    JSONObject picture = object.getJSONObject("picture");
                    JSONObject pictureData = picture.getJSONObject("data");
                    info.pictureUrl = pictureData.getString("url");
                    this.friends.add(info);
                    // Cap of 100: with 95 already held and 10 on this page, the fifth entry brings
                    // the size to 100. The list is then sent, and the rest of this page and all
                    // later pages are skipped.
                    if (this.friends.size() >= 100) {
                        this.host.sendInvitableFriends(this.friends);
                        return;
                    }
                }

            } catch (JSONException e) {
            }

            // Fetch the next page, or finish when there is none.
            GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            if (nextRequest != null) {
                nextRequest.setCallback(this.host.createInviteCallback(this.friends, this.userId, this.accessToken));
                nextRequest.executeAsync();
            } else {
                this.host.sendInvitableFriends(this.friends);
            }
        } else {
            this.host.inviteInProgress = false;
            Cocos2dxCallback.callbackInviteFacebook(false, "", "", "");
        }
    }

    private final List friends;
    private final String userId;
    final FacebookManager host;
    private final String accessToken;
}
