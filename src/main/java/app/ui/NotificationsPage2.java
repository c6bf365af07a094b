/*
 * Builds the notification settings group over one subscription: two boolean preferences read and
 * write its comment flags directly, and four group preferences each wrap one of its access rules
 * together with a listing category.
 */
package app.ui;

/** Settings page editing the notification preferences. */
public class NotificationsPage2 extends PropertyGroup {
    /** Creates a new notification preferences page.
     * @param subscription the notification settings of the user account */
    public NotificationsPage2(Subscription2 subscription) {
        super(Messages2.getString("Notifications.title"));
        
        addProperty(new MyFilesCommentsPreference(this, Messages2.getString("Notifications.myfiles.comments"),
                2048, subscription));
        // The category picks the label keys and whether the preference counts as group scope, so
        // it must match the rule passed beside it.
        addProperty(new NotificationGroupPreference(subscription.getFriendsCommentsRule(),
                2048, ListingCategory.FRIENDS_COMMENTS));
        addProperty(new NotificationGroupPreference(subscription.getGroupsCommentsRule(),
                2048, ListingCategory.GROUPS_COMMENTS));

        addProperty(new AnswerCommentsPreference(this, Messages2.getString("Notifications.answer.comments"),
                2048, subscription));
        addProperty(new NotificationGroupPreference(subscription.getFriendsFilesRule(),
                2048, ListingCategory.FRIENDS_FILES));
        addProperty(new NotificationGroupPreference(subscription.getGroupsFilesRule(),
                2048, ListingCategory.GROUPS_FILES));
    }
}
