package app.ui;

public class FirstStartupProxySettingsPage extends DialogFacade {

    public FirstStartupProxySettingsPage() {
        // Footer buttons: retry and exit.
        super(new FooterPane(Messages.getString("FirstStartupProxySettingsFacade.retry"),
                Messages.getString("FirstStartupProxySettingsFacade.exit")));
    }

    @Override
    public FacadeHeader getHeader() {
        // flagThree picks the localised app name, otherwise the fixed name is inserted into the
        // header text.
        String app = Flags.flagThree ? Messages.getString("CloudBox.About.AppName") : "Lanladex";
        return new FacadeHeader(Messages.getString("FirstStartupProxySettingsFacade.header", app));
    }

    @Override
    public String getTitle() {
        return Messages.getString("FirstStartupProxySettingsFacade.title");
    }

}
