/*
 * Robolectric tests of FacebookManager against the Facebook stubs and a local Graph server: a
 * login is answered by delivering a result to the login screen the game started, Graph calls go to
 * the address in the graph.url property, and each check reads Cocos2dxCallback.received. Friend
 * fetches end with an entry of empty fields marked true, and invites end with an entry whose first
 * argument is true.
 */
package quavania.rb777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.quavania.rb777.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.callback.Cocos2dxCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
    private AppActivity activity;
    private HttpServer graph;
    private final FacebookManager facebook = FacebookManager.getInstance();

    @Before
    public void start() throws Exception {
        activity = TestGame.start();
        // The current token and profile are static, so an earlier test's login would otherwise
        // carry over.
        facebook.logout();
        // Port 0 lets the system pick a free port, which graph.url then carries.
        graph = TestGame.server(0);
        System.setProperty("graph.url", "http://127.0.0.1:" + graph.getAddress().getPort());
        TestGame.answer(graph, "/me", 200, json("{'id':'u1','name':'Ann','email':'ann@example.com'}"));
        Cocos2dxCallback.received.clear();
    }

    @After
    public void stop() {
        graph.stop(0);
    }

    /**
     * Test JSON is written with single quotes, which become double quotes, so {'id':'u1'} turns
     * into {"id":"u1"}.
     */
    private static byte[] json(String text) {
        return text.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }

    /** Answers the login screen that the game opened. */
    private void answerLogin(int resultCode, Intent data) {
        // Takes the next activity started for a result, which must exist, and feeds the result
        // back as if that screen had finished.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, resultCode, data);
    }

    private void answerLoginAs(String userId, String token) {
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("user_id", userId).putExtra("access_token", token));
    }

    /** Logs in through the login screen and forgets what the game was told of it. */
    private void logIn() throws Exception {
        facebook.login(false);
        answerLoginAs("u1", "t1");
        // Waiting for the login callback before clearing keeps it from landing in a later check's
        // list.
        TestGame.received(1);
        Cocos2dxCallback.received.clear();
    }

    /**
     * One Graph page with friends numbered from through to minus one and, when next is given, a
     * paging.next address: friends(0, 2, x) holds f0 and f1 and points to x.
     */
    private static String friends(int from, int to, String next) {
        StringBuilder page = new StringBuilder("{'data':[");
        for (int i = from; i < to; i++) {
            page.append(i == from ? "" : ",").append("{'id':'f").append(i).append("','name':'Friend ").append(i)
                    .append("','picture':{'data':{'url':'http://pic/").append(i).append("'}}}");
        }
        return page.append("]").append(next == null ? "" : ",'paging':{'next':'" + next + "'}").append("}").toString();
    }

    /**
     * A whole address, so the next-page request uses it as is instead of prefixing graph.url.
     */
    private String graphUrl(String path) {
        return System.getProperty("graph.url") + path;
    }

    @Test
    public void loginReportsUserAndToken() throws Exception {
        facebook.login(false);
        answerLoginAs("u1", "t1");

        assertEquals(Arrays.asList("loginFacebookCallback(u1, t1)"), TestGame.received(1));
    }

    @Test
    public void cancelledLoginReportsEmptyUser() throws Exception {
        facebook.login(false);
        answerLogin(Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("loginFacebookCallback(, )"), TestGame.received(1));
    }

    @Test
    public void cachedTokenLogsInWithoutScreenOnlyWithProfile() throws Exception {
        // A cached token with a profile logs in at once, opening no login screen.
        AccessToken.setCurrentAccessToken(new AccessToken("t2", "u2"));
        Profile.setCurrentProfile(new Profile("u2"));
        facebook.login(false);

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("loginFacebookCallback(u2, t2)"), TestGame.received(1));

        facebook.logout();
        // A token with no profile is not used: it is expected to be cleared, a login screen opened
        // and an empty login reported.
        AccessToken.setCurrentAccessToken(new AccessToken("t3", "u3"));
        Cocos2dxCallback.received.clear();
        facebook.login(false);

        assertNull(AccessToken.getCurrentAccessToken());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("loginFacebookCallback(, )"), TestGame.received(1));

        // With no active network, login(true) still reports the cached token and profile.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AccessToken.setCurrentAccessToken(new AccessToken("t4", "u4"));
        Profile.setCurrentProfile(new Profile("u4"));
        Cocos2dxCallback.received.clear();
        facebook.login(true);

        assertEquals(Arrays.asList("loginFacebookCallback(u4, t4)"), TestGame.received(1));
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        logIn();
        facebook.logout();

        assertNull(AccessToken.getCurrentAccessToken());
        facebook.login(false);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void invitableFriendsArriveFromEveryPage() throws Exception {
        TestGame.answer(graph, "/me/invitable_friends", 200, json(friends(0, 2, graphUrl("/page2"))));
        TestGame.answer(graph, "/page2", 200, json(friends(2, 3, null)));
        logIn();

        facebook.fetchInvitableFriends();
        List<String> expected = Arrays.asList(
                "callbackInviteFacebook(true, f0, Friend 0, http://pic/0)",
                "callbackInviteFacebook(true, f1, Friend 1, http://pic/1)",
                "callbackInviteFacebook(true, f2, Friend 2, http://pic/2)",
                "callbackInviteFacebook(true, , , )");
        // Three friends over two pages, then the closing entry; a second fetch must give the same
        // four, neither repeating nor adding to the first list.
        assertEquals(expected, TestGame.received(4));

        Cocos2dxCallback.received.clear();
        facebook.fetchInvitableFriends();
        assertEquals(expected, TestGame.received(4));
    }

    @Test
    public void invitableFriendsErrorIsReportedAndLaterFetchesRun() throws Exception {
        TestGame.answer(graph, "/me/invitable_friends", 500, json("{'error':{'message':'down'}}"));
        logIn();

        facebook.fetchInvitableFriends();
        assertEquals(Arrays.asList("callbackInviteFacebook(false, , , )"), TestGame.received(1));

        // HttpServer refuses a second context on the same path, so the failing one is removed
        // first.
        graph.removeContext("/me/invitable_friends");
        TestGame.answer(graph, "/me/invitable_friends", 200, json(friends(0, 1, null)));
        Cocos2dxCallback.received.clear();
        facebook.fetchInvitableFriends();
        // Entry 0 is friend f0 and entry 1 the closing success.
        assertEquals("callbackInviteFacebook(true, , , )", TestGame.received(2).get(1));
    }

    @Test
    public void invitableFriendsStopAtOneHundred() throws Exception {
        TestGame.answer(graph, "/me/invitable_friends", 200, json(friends(0, 60, graphUrl("/page2"))));
        TestGame.answer(graph, "/page2", 200, json(friends(60, 120, graphUrl("/page3"))));
        TestGame.answer(graph, "/page3", 200, json(friends(120, 121, null)));
        logIn();

        facebook.fetchInvitableFriends();
        // 121 friends are offered over three pages; asking for 102 calls waits the full ten
        // seconds, so no call past the 101st may arrive.
        List<String> received = TestGame.received(102);

        assertEquals(101, received.size());
        // Only f0 to f99 are reported before the closing entry.
        assertEquals("callbackInviteFacebook(true, f99, Friend 99, http://pic/99)", received.get(99));
        assertEquals("callbackInviteFacebook(true, , , )", received.get(100));
    }

    @Test
    public void invitableFriendsLogInFirst() throws Exception {
        TestGame.answer(graph, "/me/invitable_friends", 200, json(friends(0, 1, null)));
        // With no token the fetch opens the login screen first; the friends arrive once it is
        // answered, in an order left unchecked.
        facebook.fetchInvitableFriends();
        answerLoginAs("u1", "t1");

        List<String> received = TestGame.received(3);
        assertTrue(received.contains("loginFacebookCallback(u1, t1)"));
        assertTrue(received.contains("callbackInviteFacebook(true, f0, Friend 0, http://pic/0)"));
        assertTrue(received.contains("callbackInviteFacebook(true, , , )"));
    }

    @Test
    public void inviteReportsTheDialogResult() throws Exception {
        // _listInviteFriend holds the same ids as the request and must be empty once the dialog
        // result is handled.
        Cocos2dxCallback._listInviteFriend.addAll(Arrays.asList("f1", "f2"));
        facebook.handleInvitableFriends(new ArrayList<>(Arrays.asList("f1", "f2")));

        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The dialog gets the ids joined by commas and the invite message string.
        assertEquals("f1,f2", dialog.getStringExtra("to"));
        assertEquals(activity.getString(R.string.message_invite_friend_play_game), dialog.getStringExtra("message"));
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("f2"))));

        // Each requested id is reported first with third argument false, then each id in the
        // result's to list with true, and last a closing entry whose first argument is true.
        assertEquals(Arrays.asList(
                "invitePlayerCallback(false, f1, false)",
                "invitePlayerCallback(false, f2, false)",
                "invitePlayerCallback(false, f2, true)",
                "invitePlayerCallback(true, , false)"), Cocos2dxCallback.received);
        assertTrue(Cocos2dxCallback._listInviteFriend.isEmpty());
    }

    @Test
    public void cancelledOrEmptyInviteSendsNothing() {
        Cocos2dxCallback._listInviteFriend.add("f1");
        facebook.handleInvitableFriends(new ArrayList<>(Arrays.asList("f1")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);

        // A cancelled dialog reports nothing yet still empties _listInviteFriend; an empty id list
        // opens no dialog at all.
        assertTrue(Cocos2dxCallback.received.isEmpty());
        assertTrue(Cocos2dxCallback._listInviteFriend.isEmpty());

        facebook.handleInvitableFriends(new ArrayList<>());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void postToUiCopiesAndShares() {
        // The text is copied to the clipboard with a toast and offered through a chooser titled
        // app_share_title that wraps an ACTION_SEND of the same text.
        facebook.postToUi("Join me");

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Join me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.app_copy_success), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.app_share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
