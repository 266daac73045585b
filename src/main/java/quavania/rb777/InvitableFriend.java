package quavania.rb777;

/**
 * One entry of the invitable-friends pages, as FacebookManager.sendInvitableFriends reports it.
 */
final class InvitableFriend {
    String id;
    String name;
    /**
     * In the tests this is the entry's picture.data.url.
     */
    String pictureUrl;
}
