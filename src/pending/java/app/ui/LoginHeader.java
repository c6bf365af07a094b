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
}
