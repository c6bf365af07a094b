package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Model of the preferences dialog: which of its pages (0 to 7) to show. show() opens the dialog
 * on a page, or turns an open one to it; open() turns the dialog that shows this model to another
 * page. The preferences belong to a logged-in user, so without a session show() is refused.
 */
public class PreferencesFacade {

    private int page;
    private PreferencesSelectorFacade dialog;

    public PreferencesFacade(int initialPage) {
        this.page = initialPage;
    }

    /** Opens the preferences on the page; throws when no user is logged in. */
    public static void show(Shell shell, int page) throws AccessDeniedException {
        if (!App.getStore().isLoggedIn()) {
            throw new AccessDeniedException();
        }
        ServiceLocator.getUi().showPreferences(shell, new PreferencesFacade(page));
    }

    public int getInitialPage() {
        return page;
    }

    /** Called by the dialog that shows this model. */
    void setDialog(PreferencesSelectorFacade dialog) {
        this.dialog = dialog;
    }

    /** Turns the dialog to the page (it opens there if it is not shown yet). */
    public void open(int page) {
        this.page = page;
        if (dialog != null) {
            dialog.selectPage(page);
        }
    }
}
