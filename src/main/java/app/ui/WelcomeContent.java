/*
 * Supplies the welcome dialog's header, shell title and footer texts. The header and footer are
 * built once per instance and returned on every call, so later edits to them, such as the English
 * switch, persist.
 */
package app.ui;

class WelcomeContent extends DialogFacade {
    private final FacadeHeader header = new FacadeHeader(Messages2.getString("Welcome.Title"), "", new ImageLoader("dialog/lanladex_by_lacie.png")); //$NON-NLS-1$ //$NON-NLS-2$

    private final FooterPane buttons = new FooterPane(Messages2.getString("WelcomeDialog.create"), Messages2.getString("WelcomeDialog.loginExisting")); //$NON-NLS-1$ //$NON-NLS-2$

    @Override
    public FacadeHeader createHeader() {
        return header;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("WelcomeDialog.shellTitle"); //$NON-NLS-1$
    }

    @Override
    public FooterPane createFooter() {
        return buttons;
    }

}
