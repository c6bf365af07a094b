package app.ui;

/** Preferences page holding the trade check and quota facades. */
public class TradePropertiesPage extends PreferencesPage {
    private CheckPropertiesPage checkPage;
    private TradeStorage quotaPage;

    /** Creates a new trade preferences page.
     * @param preferences the preferences to forward to
     * @param handle the handle providing the quota info
     * @throws ErrorEvent if the facades cannot be created */
    public TradePropertiesPage(PreferencesFacade preferences,
            AccessControl handle) throws ErrorEvent, ItemException {
        // An AuthException from either constructor becomes an ErrorEvent. A failed cast of the
        // quota info is not caught here.
        try {
            checkPage = new CheckPropertiesPage();
            quotaPage = new TradeStorage(preferences,
                    Settings2.get().getWriter(),
                    DataApplication.currentNetwork(),
                    (QuotaInfo)handle.getQuota());
        }
        catch (AuthException e) {
            throw new ErrorEvent(e);
        }
    }
    
    /** Returns the check facade.
     * @return the trade check texts */
    public CheckPropertiesPage getCheckPage() {
        return checkPage;
    }

    /** Returns the quota facade.
     * @return the trade storage facade */
    public TradeStorage getQuotaPage() {
        return quotaPage;
    }
    
    @Override
    public String getHelpTopic() {
        return AppUrls.faqAnchor16cUrl();
    }
    
    /**
     * Nothing on this page is written back when saving.
     */
    @Override
    public void save() {
        // Nothing to do.
    }
}
