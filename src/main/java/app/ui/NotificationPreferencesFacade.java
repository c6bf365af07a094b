package app.ui;

import java.io.IOException;

/** Preferences page for the notification settings. */
public class NotificationPreferencesFacade extends PreferencesPage {
    private NotificationsPage2 notificationsPage;
    private Subscription2 account;
    private ContactPropertiesFacade store;
    private FolderView userFacade;
    
    /** Creates a new notification preferences page.
     * @throws AccessDeniedException */
    public NotificationPreferencesFacade(Project project, FolderView userFacade) throws AccessDeniedException {
        assert userFacade != null;
        // The notifications page and the contact store are both given this same subscription
        // object, and it is the object passed to setSubscription below.
        this.account = userFacade.getSubscription();
        this.notificationsPage = new NotificationsPage2(account);
        this.store = new ContactPropertiesFacade(project, account);
        this.userFacade = userFacade;
    }
    
    @Override
    public void save() throws ErrorEvent, InterruptedException {
        // The account is saved last, after both facades have saved, so setSubscription runs only if
        // neither of them threw.
        try {
            notificationsPage.save();
            store.save();
            userFacade.setSubscription(account);
        }
        catch (AccessDeniedException e) {
            // Both failure types map to the same localized message, and the cause is kept.
            throw new ErrorEvent(Messages2.getString("Error.NotificationPreferencesPageFacade.Save"), e); //$NON-NLS-1$
        }
        catch (IOException e) {
            throw new ErrorEvent(Messages2.getString("Error.NotificationPreferencesPageFacade.Save"), e); //$NON-NLS-1$
        }
    }

    /** Returns the notifications settings facade.
     * @return the notifications property group */
    public NotificationsPage2 getNotificationsPage() {
        return notificationsPage;
    }

    /** Returns the contact properties facade.
     * @return the contact properties facade */
    public ContactPropertiesFacade getStore() {
        return store;
    }

    @Override
    public String getHelpTopic() {
        return AppUrls.faqAnchor13Url();
    }
}
