package app.ui;

/**
 * Notification shown after an address was copied. Activating it opens a popup over the host's
 * control naming the contact and the address.
 */
class ContactEmailBalloon extends Notification2 {

  final ContactFacade owner;
  private final String fullName;
  private final String ident;
  private final String title;

  ContactEmailBalloon(ContactFacade owner,
                      String title, String message,
                      String fullName,
                      String ident, String popupTitle) {
    super(title, message);
    this.owner = owner;
    this.fullName = fullName;
    this.ident = ident;
    // Popup title comes from popupTitle rather than the title given to super; ContactFacade passes the
    // same string for both.
    this.title = popupTitle;
  }

  @Override
  public void activate() {
    String msg = Messages2.getString("ContactEmailBallon.popup",
                                       fullName, ident);
    ServiceLocator.getUi().showSuccess(owner.itemProvider
                      .getControl(),
                  title, msg);
  }

}
