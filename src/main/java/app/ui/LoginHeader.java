package app.ui;

/**
 * Header of the login window; a null icon leaves the header without a picture.
 */
public class LoginHeader extends FacadeHeader {

    final LoginFacade owner;

    public LoginHeader(LoginFacade owner, String title, String subtitle, CellValue icon) {
        super(title, subtitle, icon);
        this.owner = owner;
    }

    /** Empty rather than null when no subtitle was given: the header's link cannot show null. */
    @Override
    public String getSubtitle() {
        String subtitle = super.getSubtitle();
        return subtitle != null ? subtitle : "";
    }
}
