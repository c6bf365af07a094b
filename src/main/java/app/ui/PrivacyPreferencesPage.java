/*
 * Preferences page holding a privacy facade and a contact facade; saving writes only the privacy
 * facade, and help opens the default FAQ.
 */
package app.ui;

public class PrivacyPreferencesPage extends PreferencesPage {

    private OptionalStartupPropertiesFacade privacyPage = new OptionalStartupPropertiesFacade();

    private StartupPropertiesFacade contactPage = new StartupPropertiesFacade();

    @Override
    public void save() throws ErrorEvent {
        // contactPage is not saved by this page.
        privacyPage.save();
    }

    public StartupPropertiesFacade getContactPage() {
        return contactPage;
    }

    public OptionalStartupPropertiesFacade getPrivacyPage() {
        return privacyPage;
    }

    @Override
    public String getHelpTopic() {
        return AppUrls.defaultFaqUrl();
    }
}
