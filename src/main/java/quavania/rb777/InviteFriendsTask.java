/*
 * Opens a game request dialog that invites a fixed set of friend ids with a localized message. A
 * result callback is registered on the host's callback manager before the dialog is shown.
 */
package quavania.rb777;

import android.app.Activity;

import com.quavania.rb777.R;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;

final class InviteFriendsTask implements Runnable {
    InviteFriendsTask(FacebookManager host, ArrayList friendIds) {
        this.host = host;
        this.friendIds = friendIds;
    }

    @Override
    public void run() {
        // Invite dialog.
        String message = host.context.getString(R.string.message_invite_friend_play_game);
        String to = "";
        // Joins the ids with commas and no trailing separator, so [a, b, c] becomes "a,b,c"; an
        // empty list leaves an empty string.
        for (int i = 0; i < friendIds.size(); i++) {
            to += (i != friendIds.size() - 1) ? ((String) friendIds.get(i) + ",") : (String) friendIds.get(i);
        }
        // The host context must be an Activity, or this cast throws.
        GameRequestDialog requestDialog = new GameRequestDialog((Activity) host.context);
        requestDialog.registerCallback(host.callbackManager, new InviteResultCallback(this, friendIds));
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTo(to)
                .build();
        requestDialog.show(content);
    }

    private final ArrayList friendIds;
    final FacebookManager host;
}
