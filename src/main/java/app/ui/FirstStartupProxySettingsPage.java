package app.ui;

public class FirstStartupProxySettingsPage extends DialogFacade {

    public FirstStartupProxySettingsPage() {
        // Footer buttons: retry and exit.
        super(new FooterPane(Messages2.getString("FirstStartupProxySettingsFacade.retry"),
                Messages2.getString("FirstStartupProxySettingsFacade.exit")));
    }

    @Override
    public FacadeHeader createHeader() {
        // restoreMode picks the localised app name, otherwise the fixed name is inserted into the
        // header text.
        String app = Flags.restoreMode ? Messages2.getString("CloudBox.About.AppName") : "Lanladex";
        return new FacadeHeader(Messages2.getString("FirstStartupProxySettingsFacade.header", app));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("FirstStartupProxySettingsFacade.title");
    }

}
