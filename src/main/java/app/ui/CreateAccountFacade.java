/*
 * Backs the create-account dialog by supplying the localized header, title and terms text, opening
 * the terms and privacy pages in an external browser, and turning form input into an account
 * request. createAccount checks the user name and password first. It then wraps the full name and
 * email in checked value types and builds a user info record from them, a root key resolved from
 * the blob store and the writer profile's kind. Finally it passes that record to the store
 * together with a key pair taken from the generator thread.
 */
package app.ui;

public class CreateAccountFacade extends DialogFacade {

    private FacadeHeader header;

    /**
     * Created along with the facade and shared by every createAccount call, which takes its key
     * pair through awaitKeyPair.
     */
    private final KeyPairGeneratorThread accountService = new KeyPairGeneratorThread();

    public CreateAccountFacade() {
        super(new FooterPane(
                  Messages2.getString("CreateNewAccountFacade.Button.CreateAccount"), //$NON-NLS-1$
                  DialogMessages.getCancelLabel(),
                  AppUrls.faqAnchor5cUrl()));
    }

    @Override
    public FacadeHeader createHeader() {
        // Built on first use and cached, so repeated createHeader calls return the same header
        // object.
        if (header == null) {
            String title = Messages2.getString("CreateNewAccountFacade.HeaderTitle"); //$NON-NLS-1$
            String subtitle = getHeaderSubtitle();
            header = new FacadeHeader(title, subtitle);
        }
        return header;
    }

    public String getHeaderSubtitle() {
        return Messages2.getString("CreateNewAccountFacade.HeaderSubtitle"); //$NON-NLS-1$
    }

    @Override
    public String getTitle() {
        return Messages2.getString("CreateNewAccountFacade.Title"); //$NON-NLS-1$
    }

    public void openTerms() {
        ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);

        browser.openLocation(ServiceLocator.getDisplay(), AppUrls.termsUrl(), false);
    }

    public void openPrivacy() {
        ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);

        browser.openUrl(ServiceLocator.getDisplay(), AppUrls.faqAnchor5bUrl());
    }

    public String getTermsText() {
        // The terms URL is first made into a link inside one message, marked as external, and only
        // then inserted into the surrounding terms text.
        String terms = Messages2.getString("NewAccountPageC.terms.link", Messages2.createLink(LinkType.EXTERNAL, AppUrls.termsUrl())); //$NON-NLS-1$
        terms = Messages2.markExternalLinks(terms);
        return Messages2.getString("NewAccountPageC.terms.text", terms); //$NON-NLS-1$
    }

    @Override
    public ImageHandle getInfoIcon() {
        return new ImageLoader("dialog/information.png").load(); //$NON-NLS-1$
    }

    //
    // action section
    //

    public void createAccount(
            String name, String pass, String fullName, String email, String organization, String description
            ) throws InterruptedException, ErrorEvent {

        try {
            final String username = name;
            final String password = pass;

            UserInfoValidator.validatePasswordConfirmation(username, password);

            SafeName fullname = new SafeName(fullName);

            ElementKey root = Services2.getManager().getBlobStore().resolve((byte) 11);
            byte defaultType = Settings2.get().getWriter().getProfile().getKind();
            EmailContact email2 = new EmailContact(email, true);
            UserInfo info = new UserInfo(fullname, email2, root, defaultType);
            // awaitKeyPair is evaluated as an argument before performRequest starts, so the
            // request cannot begin until it has returned.
            App.getStore().performRequest(accountService.awaitKeyPair(), info, null, username, organization, description);

        }
        catch (InvalidFileNameException ex) {
            throw new ErrorEvent(ex, false);
        }
        catch (InvalidEmailException ex) {
            // A rejected email is reported with a localized message that quotes the address
            // exactly as the user typed it.
            String msg = Messages2.getString("Error.Formatter.EmailAddress", email); //$NON-NLS-1$
            throw new ErrorEvent(msg, ex, false);
        }
    }
}
