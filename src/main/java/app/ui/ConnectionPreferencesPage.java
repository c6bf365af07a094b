/*
 * Groups the connection status, bandwidth and NAT pages under one preferences page backed by a
 * single settings writer, and persists that writer on save.
 */
package app.ui;

public class ConnectionPreferencesPage extends PreferencesPage {
    /**
     * Must stay first among the fields: the two page fields below read their settings from this
     * writer while they are initialised.
     */
    private Database settings = Settings2.get().getWriter();
    private ConnectionStatusPage statusPage = new ConnectionStatusPage();
    private BandwidthPropertiesBody proxyPage = new BandwidthPropertiesBody(settings.getTransferSettings());
    private NatPropertiesPage natPage = new NatPropertiesPage(settings.getTransferSettings(), settings.getStorageQuota());

    public BandwidthPropertiesBody getProxyPage() {
        return proxyPage;
    }

    public String getHeader() {
        return Messages2.getString("ConnectionPreferencesPageFacade.0");
    }

    public NatPropertiesPage getNatPage() {
        return natPage;
    }

    public ConnectionStatusPage getStatusPage() {
        return statusPage;
    }

    @Override
    public void save() throws ErrorEvent {
        // Only the bandwidth page is saved here, before the writer persists; the NAT and status
        // pages are not saved by this method.
        proxyPage.save();
        settings.save();
    }

    @Override
    public String getHelpTopic() {
        return AppUrls.faqAnchor16Url();
    }
}
