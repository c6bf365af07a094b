package app.ui;

/**
 * Defines the notification shown after an email address is copied. Activating it opens a message
 * dialog over the owning action's window, titled with the stored subject and naming both the user
 * and the address.
 */
class EmailBalloon extends Notification2 {
    final EmailContactAction action;
    private final String displayName;
    private final String identifier;
    private final String subject;

    EmailBalloon(EmailContactAction action, String title, String msg, String userName, String emailAddress, String subj) {
        super(title, msg);
        this.action = action;
        displayName = userName;
        identifier = emailAddress;
        subject = subj;
    }

    @Override
    public void activate() {
        String message = Messages2.getString("ContactEmailBallon.popup", displayName, identifier);
        ServiceLocator.getUi().showMessage(action.getWindowShell(), subject, message);
    }
}
