/*
 * Reports the result of a successful game request dialog to the game layer. The shared
 * pending-invite list is emptied on success, cancel and error alike.
 */
package quavania.rb777;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.callback.Cocos2dxCallback;

final class InviteResultCallback implements FacebookCallback<GameRequestDialog.Result> {
    InviteResultCallback(InviteFriendsTask parent, ArrayList friendIds) {
        this.parent = parent;
        this.friendIds = friendIds;
    }

    @Override
    public void onCancel() {
        Cocos2dxCallback._listInviteFriend.clear();
    }

    @Override
    public void onError(FacebookException error) {
        Cocos2dxCallback._listInviteFriend.clear();
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        // Every requested id is first reported as not sent. Then each recipient the dialog returns
        // is reported again as sent, so a recipient gets a false call followed by a true one.
        for (int i = 0; i < friendIds.size(); i++) {
            Cocos2dxCallback.invitePlayerCallback(false, (String) friendIds.get(i), false);
        }

        List<String> ids = result.getRequestRecipients();
        for (int i = 0; i < ids.size(); i++) {
            Cocos2dxCallback.invitePlayerCallback(false, ids.get(i), true);
        }
        // A last call with the first flag true and an empty id comes after all the per-id calls.
        Cocos2dxCallback.invitePlayerCallback(true, "", false);
        Cocos2dxCallback._listInviteFriend.clear();
    }

    private final ArrayList friendIds;
    final InviteFriendsTask parent;
}
