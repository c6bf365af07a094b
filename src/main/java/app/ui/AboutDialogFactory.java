/*
 * Supplies the About dialog's title, a header with the welcome shell title, the welcome title, an
 * image and style 45, and a footer that is a help action with the close label pointing at the FAQ
 * URL.
 */
package app.ui;

class AboutDialogFactory extends DialogFacade {

    @Override
    public String getTitle() {
        return Messages2.getString("AboutDialog.0");
    }

    @Override
    public FacadeHeader createHeader() {
        FacadeHeader h =new FacadeHeader(
            Messages2.getString("WelcomeDialog.shellTitle"), 
            Messages2.getString("Welcome.Title"), 
            new ImageLoader("dialog/lanladex_by_lacie.png")); 
        h.setStyle(45);
        return h;
    }

    @Override
    public FooterPane createFooter() {
        FooterPane help = new HelpKnowledgebaseAction(this, DialogMessages.getCloseLabel(), null);
        help.setDetails(AppUrls.faqUrl());
        return help;
    }
}
