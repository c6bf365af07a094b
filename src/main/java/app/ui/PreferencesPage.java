package app.ui;

/**
 * Model of one page of the preferences dialog. The page's view (an OptionsPage) registers itself
 * with setOptionsPage when it is built; save() stores what the user changed and getHelpTopic names
 * the page's help entry.
 */
public abstract class PreferencesPage extends ControlUpdater {

    private OptionsPage optionsPage;

    public void setOptionsPage(OptionsPage optionsPage) {
        this.optionsPage = optionsPage;
        setListener(optionsPage);
    }

    /** The view of this page, or null before it is built. */
    public OptionsPage getOptionsPage() {
        return optionsPage;
    }

    /** Stores the page's settings. */
    public abstract void save() throws InterruptedException, ErrorEvent;

    /** The help entry for this page. */
    public abstract String getHelpTopic();
}
